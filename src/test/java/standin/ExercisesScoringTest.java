package standin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class ExercisesScoringTest {

    private static int points(String question, String answer) {
        return Exercises.points(JSON.parseObject(question), JSON.parseArray(answer));
    }

    @Test
    public void aSingleChoiceScoresAllOrNothing() {
        String q = "{\"type\":\"single\",\"score\":2,\"answer\":[\"B\"]}";
        assertEquals(2, points(q, "[\"B\"]"));
        assertEquals(0, points(q, "[\"A\"]"));
    }

    @Test
    public void aMultipleChoiceScoresHalfForOnlyRightChoicesButNotAll() {
        String q = "{\"type\":\"multiple\",\"score\":4,\"answer\":[\"A\",\"C\",\"D\"]}";
        assertEquals(4, points(q, "[\"D\",\"A\",\"C\"]"));
        assertEquals(2, points(q, "[\"A\",\"D\"]"));
        assertEquals(0, points(q, "[\"A\",\"B\"]"));
    }

    @Test
    public void aFillInQuestionScoresEachRightBlank() {
        String q = "{\"type\":\"fillin\",\"score\":2,\"answer\":[\"206\",\"23\"]}";
        assertEquals(2, points(q, "[\" 206\",\"23\"]"));
        assertEquals(1, points(q, "[\"206\",\"22\"]"));
        assertEquals(0, points(q, "[\"\",\"\"]"));
    }
}
