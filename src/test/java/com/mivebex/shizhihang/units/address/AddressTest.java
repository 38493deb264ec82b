/*
 * Tests the delivery-address screens: the list reached from a user-centre row, the add/edit form
 * with its area picker dialog, delete confirmation, validation toasts, and the picker mode used by
 * a checkout. Helpers wrap the recurring steps: list() opens the list from a fresh main page,
 * row() reads one rendered row as its list of texts, edit() taps the first row to open the form,
 * and closed() waits for the form to finish and feeds its result to the list. Rows are compared as
 * the toString of their text list, so the order of texts within a row matters.
 */
package com.mivebex.shizhihang.units.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.model.AddressBean;
import com.mivebex.shizhihang.units.address.page.AddAddressActivity;
import com.mivebex.shizhihang.units.address.page.AddressListActivity;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.utils.RouteHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The address list opened from the user centre's row, the add/edit form with its city picker, and picking an
 * address for the checkout.
 */
public class AddressTest extends AppTest {

    private AddressListActivity list() {
        mainPage();
        // The list is opened from the user-centre row titled 收货地址 (delivery address), so the main
        // page is built first.
        return userCentreRow("收货地址", AddressListActivity.class);
    }

    private static List<String> row(AddressListActivity list, int index) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // This texts call on the whole list is made only for its side effect; its result is
        // dropped.
        texts(rows);
        // Returns null when fewer rows than index are rendered, which is how a deleted address is
        // detected.
        return index < rows.getChildCount() ? texts(rows.getChildAt(index)) : null;
    }

    private static AddAddressActivity edit(AddressListActivity list) {
        row(list, 0);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        return next(list, AddAddressActivity.class);
    }

    /** Waits for the form to close and hands its result to the list, as Android would. */
    private static void closed(AddAddressActivity form, AddressListActivity list) {
        waitFor(form::isFinishing);
        ShadowActivity result = shadowOf(form);
        // Robolectric does not deliver activity results, so the form's own intent is used as the
        // request and its result code and intent are passed to the list by receiveResult.
        shadowOf(list).receiveResult(form.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void theListShowsTheSavedAddress() {
        // A row reads name, masked phone, the 默认 (default) badge, then province, city, district
        // and street joined with no spaces; the phone keeps its first three and last four digits,
        // so 13700001111 shows as 137****1111.
        assertEquals("[学员二, 139****0000, 默认, 重庆市重庆市南岸区南坪西路1号]", row(list(), 0).toString());
    }

    @Test
    public void anAddressAddedWithTheCityPickerIsListedAndANewDefaultClearsTheOld() {
        AddressListActivity list = list();
        list.findViewById(R.id.btn_add).performClick();
        AddAddressActivity form = next(list, AddAddressActivity.class);
        assertEquals("新增地址", ((CommonTitleBar) form.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_mobile, "13700001111");
        form.findViewById(R.id.tv_area).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker is walked as province, city, district, then 确定 (confirm); the chosen names
        // end up in front of the street line in the list.
        for (String choice : new String[] {"四川省", "绵阳市", "游仙区", "确定"}) DoExercisesTest.click(picker, choice);
        type(form, R.id.et_address, "科技城1号");
        ((Switch) form.findViewById(R.id.switch_default)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        closed(form, list);

        // The new address becomes row 1 and takes the default badge, while row 0 loses its badge,
        // so only one address carries 默认 at a time.
        assertEquals("[李四, 137****1111, 默认, 四川省绵阳市游仙区科技城1号]", row(list, 1).toString());
        assertEquals("[学员二, 139****0000, 重庆市重庆市南岸区南坪西路1号]", row(list, 0).toString());
    }

    @Test
    public void anEditedAddressIsListedAsChanged() {
        AddressListActivity list = list();
        AddAddressActivity form = edit(list);
        // The edit form is prefilled: the area text is the province, city and district run
        // together, and the default switch mirrors the row's badge.
        assertEquals("重庆市重庆市南岸区", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());
        assertTrue(((Switch) form.findViewById(R.id.switch_default)).isChecked());
        type(form, R.id.et_address, "南坪东路2号");
        form.findViewById(R.id.btn_submit).performClick();
        closed(form, list);
        assertEquals("[学员二, 139****0000, 默认, 重庆市重庆市南岸区南坪东路2号]", row(list, 0).toString());
    }

    @Test
    public void anAddressIsDeletedOnceConfirmed() {
        AddressListActivity list = list();
        AddAddressActivity form = edit(list);
        ((CommonTitleBar) form.findViewById(R.id.titleBar)).getRightTextView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closed(form, list);
        assertEquals(null, row(list, 0));
    }

    @Test
    public void theFormChecksTheNameFirstThenThePhone() {
        AddressListActivity list = list();
        list.findViewById(R.id.btn_add).performClick();
        AddAddressActivity form = next(list, AddAddressActivity.class);
        // A seven-digit number with no name fails on the name first; once a name is typed, the
        // same short number fails the phone check, and the form stays open.
        type(form, R.id.et_mobile, "1390000");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "李四");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aTappedAddressGoesBackToTheCheckoutThatAskedForIt() {
        MainPage main = mainPage();
        // choose starts the list for a result with request code 7; the test builds a list from
        // that same intent to act as the picker.
        AddressListActivity.choose(new RouteHelper(main), 7);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, asked.requestCode);
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, asked.intent).setup().get();
        row(picker, 0);
        ((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // In picker mode a tapped row finishes the list with RESULT_OK and the chosen AddressBean
        // under the extra address, rather than opening the edit form.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("南坪西路1号", ((AddressBean) result.getSerializableExtra("address")).address);
    }
}
