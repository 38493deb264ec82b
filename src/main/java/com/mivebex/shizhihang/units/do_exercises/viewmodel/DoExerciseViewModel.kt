package com.mivebex.shizhihang.units.do_exercises.viewmodel

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.ApiStructure
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * The answering pages' server calls: collects and notes of the questions.
 */
class DoExerciseViewModel(private val activity: BaseActivity) : ApiStructure() {

    override fun load() {
    }

    /** rt.d.data: the ids of the questions the user collected. */
    fun getCollectInfo(questions: List<TQuestion>, result: ApiResult) {
        // An id that is null is sent as it is inside qids.
        activity.doApi(false, "do_exercises/collectInfo", JSON.toJSONString(mapOf("qids" to questions.map { it.id })), result)
    }

    /** rt.d.data: {qid: [note]}. */
    fun getAllNotes(questions: List<TQuestion>, result: ApiResult) {
        activity.doApi(false, "do_exercises/notes", JSON.toJSONString(mapOf("qids" to questions.map { it.id })), result)
    }

    /** Collects the question, or drops it from the collection. */
    fun collect(question: TQuestion) {
        // The server returns the new state. Only "1" means collected. The menu bar is refreshed so
        // the collect cell changes, but only on DoExercisesActivity.
        activity.doApi("do_exercises/collect", JSON.toJSONString(mapOf("qid" to question.id))) { response ->
            question.collect = JsonUtil.getJsonData(response, "rt.d.data.collect") == "1"
            (activity as? DoExercisesActivity)?.menuAdapter?.notifyDataSetChanged()
        }
    }

    /** Adds a note (id null) or changes the user's note id; rt.d.data: {id, addtime}. */
    fun addNote(id: String?, qid: String?, content: String, result: ApiResult) {
        activity.doApi("do_exercises/addNote", JSON.toJSONString(mapOf("id" to id, "qid" to qid, "content" to content)), result)
    }

    /** praise 1: praises the note, 0: takes the praise back. */
    fun praiseNote(id: String?, qid: String?, praise: Int, result: ApiResult?) {
        // result may be null.
        activity.doApi(false, "do_exercises/praiseNote", JSON.toJSONString(mapOf("id" to id, "qid" to qid, "praise" to praise)), result)
    }
}
