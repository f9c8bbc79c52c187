/*
 * Robolectric tests for the address screens: the list used both to manage addresses and to pick
 * one at checkout, adding an address through a chained province, city and district picker, and
 * editing. Each test signs up a fresh account, seeds addresses through the app's own Api, and
 * reads the server's state back through stored() instead of relying only on what the screens show.
 * Picker dialogs are driven by dialogList, pick and dismiss, which find the latest shown dialog by
 * its title text. Several tests check that a closed picker leaves the region text usable and that
 * a half-finished repick blocks the save.
 */
package com.calvirio.mlt.order;

import static com.calvirio.mlt.AppTestSupport.find;
import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.row;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.AddressListBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The address list (manage / pick at checkout), adding with region pickers, editing. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /**
     * The context passed to Api, PrefUtils and the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test begins with its own account, so the address rows it counts and indexes are
        // only its own.
        AppTestSupport.signUp("addr");
    }

    /** The user's addresses on the stand-in, through the app's own list call. */
    private List<AddressListBean.Data> stored() {
        // Turns the callback-style Api call into a blocking read: the callback stores the bean,
        // and waitUntil polls until it is set.
        AtomicReference<AddressListBean> list = new AtomicReference<>();
        Api.getInstance(app).getAddressList(PrefUtils.getUid(app), PrefUtils.getSid(app), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                list.set((AddressListBean) bean);
            }
        });
        waitUntil("address list", () -> list.get() != null);
        // Returns the rows in the server's order; the tests index them by position, with the first
        // address added at 0.
        return list.get().data;
    }

    /** Adds an address through the app's Api (广东 广州市 天河区, not the default). */
    private void addAddress(String name, String street) {
        // The count is taken before the call so the wait can tell when the new row has appeared,
        // because the add callback is ignored.
        int before = stored().size();
        // The three ids give the region the list later shows as 广东 广州市 天河区; the trailing "0" flag
        // is sent as not default.
        Api.getInstance(app).addAddress(PrefUtils.getUid(app), PrefUtils.getSid(app), name, "13900000000", "",
                "3", "5", "9", street, "0", "", bean -> { });
        waitUntil("address added", () -> stored().size() > before);
    }

    /** The list of the latest shown dialog when its texts contain the title, else null. */
    private static ListView dialogList(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is up yet, or while the latest one has already been closed.
        if (d == null || !d.isShowing()) {
            return null;
        }
        View root = d.getWindow().getDecorView();
        // Matches the title among every text under the decor view, so a leftover dialog with
        // another title is ignored.
        if (!texts(root).contains(title)) {
            return null;
        }
        ListView list = find(root, ListView.class);
        // Also returns null until the list has rows, so callers wait for the picker's data and not
        // only for its window.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
    }

    /** Clicks the row of the picker list whose text is the name. */
    private static void pick(String title, String name) {
        waitUntil("dialog " + title, () -> dialogList(title) != null);
        ListView list = dialogList(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh through getView with no recycled view, so its texts can be
            // read without the list being laid out.
            View item = list.getAdapter().getView(i, null, list);
            if (texts(item).contains(name)) {
                // The position and the id passed are both the index.
                list.performItemClick(item, i, i);
                return;
            }
        }
        // Fails with the name and the title when no row matches.
        throw new AssertionError(name + " not in " + title);
    }

    @Test
    public void listShowsAddressesAndOpensEditOrPicksTheCheckoutAddress() {
        addAddress("李四", "天河路1号");
        addAddress("王五", "体育西路2号");

        // setup() takes the activity through create, start and resume.
        AddressActivity manage = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView lv = manage.findViewById(R.id.address_list);
        // Waits for exactly two rows, one for each address added.
        waitUntil("rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        List<String> shown = texts(row(lv, 1));
        // A row shows the region names joined by spaces, the street, and the name with the phone
        // number in parentheses.
        assertTrue(shown.toString(), shown.containsAll(List.of("广东 广州市 天河区", "体育西路2号", "王五(13900000000)")));
        row(lv, 1).performClick();
        Intent edit = nextStarted();
        // Without isUpdate, a tap opens the editor and passes the row's bean as the "data" extra,
        // then finishes the list.
        assertEquals(AddressUpdateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("王五", ((AddressListBean.Data) edit.getSerializableExtra("data")).consignee);
        assertTrue(manage.isFinishing());

        // At checkout (isUpdate) a tap makes the row the default and answers 100.
        Intent pick = new Intent(app, AddressActivity.class).putExtra("isUpdate", true);
        AddressActivity checkout = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        ListView lv2 = checkout.findViewById(R.id.address_list);
        waitUntil("rows", () -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
        // Before the pick, the server holds the first address as the default.
        assertEquals("1", stored().get(0).default_address);
        row(lv2, 1).performClick();
        waitUntil("picked", checkout::isFinishing);
        assertEquals(100, shadowOf(checkout).getResultCode());
        // The tap moved the default from row 0 to row 1 on the server, set result code 100, and
        // started no other screen.
        assertEquals("0", stored().get(0).default_address);
        assertEquals("1", stored().get(1).default_address);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addPicksProvinceCityDistrictAndSaves() {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        EditText name = add.findViewById(R.id.address_name);
        EditText tel = add.findViewById(R.id.address_tel);
        EditText street = add.findViewById(R.id.address_detail);
        TextView region = add.findViewById(R.id.address_address);
        name.setText("赵六");
        tel.setText("13700000000");
        street.setText("科技园3号");

        // With no region picked yet, saving shows the fill-in toast and opens nothing.
        add.findViewById(R.id.address_add_btadd).performClick();
        assertEquals("请填好以上信息", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping the region starts the chain, where each pick opens the next list: province, then
        // city, then district.
        region.performClick();
        pick("请选择省份", "广东");
        pick("请选择城市", "深圳市");
        pick("请选择地区", "南山区");
        // The region text is the three picked names joined by single spaces.
        waitUntil("region shown", () -> "广东 深圳市 南山区".contentEquals(region.getText()));

        add.findViewById(R.id.address_add_btadd).performClick();
        waitUntil("saved", add::isFinishing);
        // Saving finishes the add screen and opens the address list.
        assertEquals(AddressActivity.class.getName(), nextClass());
        AddressListBean.Data saved = stored().get(0);
        // The only address of a new account comes back with default_address "1".
        assertEquals(List.of("赵六", "13700000000", "科技园3号", "广东", "深圳市", "南山区", "1"),
                List.of(saved.consignee, saved.tel, saved.address, saved.province_name, saved.city_name,
                        saved.district_name, saved.default_address));
    }

    /** Closes the shown picker list as the back key does, without a pick. */
    private static void dismiss(String title) {
        waitUntil("dialog " + title, () -> dialogList(title) != null);
        // cancel closes the dialog the same way the back key does; idling the main looper then
        // runs the dismiss callbacks before the next tap.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addChooserOpensAgainAfterAListIsClosedAndAnUnfinishedRepickIsNotSaved() {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        TextView region = add.findViewById(R.id.address_address);
        ((EditText) add.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.address_tel)).setText("13700000000");
        ((EditText) add.findViewById(R.id.address_detail)).setText("科技园3号");

        region.performClick();
        // The chooser is closed once at the province list and once at the city list, and it must
        // open again each time.
        dismiss("请选择省份");
        region.performClick();
        pick("请选择省份", "广东");
        dismiss("请选择城市");
        region.performClick();
        pick("请选择省份", "广东");
        pick("请选择城市", "深圳市");
        pick("请选择地区", "南山区");
        waitUntil("region shown", () -> "广东 深圳市 南山区".contentEquals(region.getText()));

        // Another province, its city list closed: the old region text must not pass with the new id.
        region.performClick();
        pick("请选择省份", "北京");
        dismiss("请选择城市");
        // The text still reads the earlier Shenzhen region, but the province id is now Beijing's,
        // so the save must be refused and nothing stored.
        add.findViewById(R.id.address_add_btadd).performClick();
        assertEquals("请填好以上信息", toast());
        assertTrue(stored().isEmpty());

        region.performClick();
        pick("请选择省份", "北京");
        pick("请选择城市", "北京市");
        pick("请选择地区", "海淀区");
        // A complete repick replaces all three names.
        add.findViewById(R.id.address_add_btadd).performClick();
        waitUntil("saved", add::isFinishing);
        AddressListBean.Data saved = stored().get(0);
        assertEquals(List.of("北京", "北京市", "海淀区"), List.of(saved.province_name, saved.city_name, saved.district_name));
    }

    @Test
    public void editSavesFieldsAndMakesTheAddressTheDefault() {
        addAddress("李四", "天河路1号");
        addAddress("王五", "体育西路2号");
        AddressListBean.Data second = stored().get(1);
        // The second address starts as not the default.
        assertEquals("0", second.default_address);

        // The server's Serializable bean fills the edit form.
        Intent intent = new Intent(app, AddressUpdateActivity.class).putExtra("data", second);
        AddressUpdateActivity edit = Robolectric.buildActivity(AddressUpdateActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.address_name);
        assertEquals("王五", name.getText().toString());
        assertEquals("广东 广州市 天河区", ((TextView) edit.findViewById(R.id.address_address)).getText().toString());

        name.setText("");
        // An emptied name blocks the save and shows the fill-in toast.
        edit.findViewById(R.id.address_btn_yes).performClick();
        assertEquals("请填好以上信息", toast());

        name.setText("王五新");
        // Checking the box asks for this address to become the default.
        edit.findViewById(R.id.address_cb).performClick();
        edit.findViewById(R.id.address_btn_yes).performClick();
        waitUntil("saved", edit::isFinishing);
        assertEquals(AddressActivity.class.getName(), nextClass());
        AddressListBean.Data saved = stored().get(1);
        assertEquals("王五新", saved.consignee);
        // The region was not touched, so the district is kept.
        assertEquals("天河区", saved.district_name);
        assertEquals("1", saved.default_address);
        // The default moved from the first address to the second.
        assertEquals("0", stored().get(0).default_address);
    }

    @Test
    public void editKeepsTheRegionAndTheDefaultWhenOnlyTheStreetChanges() {
        addAddress("李四", "天河路1号");
        addAddress("王五", "体育西路2号");
        Intent intent = new Intent(app, AddressUpdateActivity.class).putExtra("data", stored().get(1));
        AddressUpdateActivity edit = Robolectric.buildActivity(AddressUpdateActivity.class, intent).setup().get();
        TextView region = edit.findViewById(R.id.address_address);

        // The chooser opened and closed without a pick, twice: it still opens, and the region stays.
        region.performClick();
        dismiss("请选择省份");
        region.performClick();
        dismiss("请选择省份");
        // Two cancelled choosers leave the region text unchanged.
        assertEquals("广东 广州市 天河区", region.getText().toString());

        ((EditText) edit.findViewById(R.id.address_detail)).setText("体育西路3号");
        edit.findViewById(R.id.address_btn_yes).performClick();
        waitUntil("saved", edit::isFinishing);
        AddressListBean.Data saved = stored().get(1);
        assertEquals(List.of("王五", "体育西路3号", "广东", "广州市", "天河区", "0"), List.of(saved.consignee, saved.address,
                saved.province_name, saved.city_name, saved.district_name, saved.default_address));
        // Only the street changed: this address stays "0" and the first address keeps the default.
        assertEquals("1", stored().get(0).default_address);

        // Another province, its city list closed: the old region text must not pass with the new id.
        intent = new Intent(app, AddressUpdateActivity.class).putExtra("data", saved);
        // A second editor is seeded from the bean just saved.
        AddressUpdateActivity again = Robolectric.buildActivity(AddressUpdateActivity.class, intent).setup().get();
        TextView region2 = again.findViewById(R.id.address_address);
        region2.performClick();
        pick("请选择省份", "北京");
        dismiss("请选择城市");
        again.findViewById(R.id.address_btn_yes).performClick();
        assertEquals("请填好以上信息", toast());
        // The half-finished repick blocks the save: the toast is shown and the editor stays open.
        assertFalse(again.isFinishing());
    }
}
