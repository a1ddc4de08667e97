/*
 * Checks the app's resources against what its code expects, under Robolectric with the app theme
 * applied. The first test walks the LAYOUTS table: it inflates each layout into a throwaway parent
 * and looks up each listed id by reflection on R.id. It tests the found view against the type that
 * viewClass resolves from a short name, then has checkHandlers read the layout XML for
 * android:onClick values and look for a matching public method on each named screen class.
 * Problems found there go into one list, reported together by a single assertion. The second test
 * covers a view stub, tags, a hint, bitmap drawables and a container type; the third decodes each
 * name in ASSETS and parses the city list asset with Gson.
 */
package com.renvarex.huxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.renvarex.hooxin.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The layouts the code inflates hold the ids it looks up, of the types it casts them to, and
 * their android:onClick handlers exist on the screens that set them; the assets the code loads
 * by name are there.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Package prefix joined to simple screen names in LAYOUTS, e.g. A + "AboutActivity" gives the
     * full name that checkHandlers passes to Class.forName; rows whose screens live in other
     * packages spell the full name out instead.
     */
    private static final String A = "com.renvarex.hooxin.activity.";
    /**
     * Full class name of the screen against which the shared header layout's handlers are checked;
     * getMethod also finds inherited public methods, so subclasses of this class share whatever
     * handlers it declares.
     */
    private static final String BASE = "com.renvarex.BaseActivity";

    /** layout, screens whose handlers its android:onClick names, then "id:Type" the code looks up. */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_header_main, BASE, "rela_header:RelativeLayout iv_leftButton:ImageButton iv_rightButton:ImageButton tv_title:TextView tv_leftButton:TextView tv_rightButton:TextView"},
            {R.layout.activity_about, A + "AboutActivity", "ttb_version:TabsTipButton tv_guanfangUrl:TextView tv_toSafeZhengce:TextView tv_toUserH:TextView tv_versionName:TextView"},
            {R.layout.activity_addblack, A + "BlackNameAddActivity", "radioGroup:RadioGroup viewpager:ViewPager"},
            {R.layout.activity_addbusinesses, A + "BusinessesAddActivity", "abPullToRefreshView:AbPullToRefreshView edit_search:SearchEditText frame_no:ViewGroup lv:ListView tv_location:TextView"},
            {R.layout.activity_addfriends, A + "FriendsAddActivity", "lv:ListView tv_tip:TextView"},
            {R.layout.activity_advertise, A + "AdvertisingActivity", "iv_ad:ImageView ll_skip:LinearLayout tv_countdown:TextView"},
            {R.layout.activity_blacklist, A + "BlackNameListActivity", "abPullToRefreshView:AbPullToRefreshView edit_search:SearchEditText frame_show:ViewGroup lv:SwipeMenuListView"},
            {R.layout.activity_business_xiucard, A + "BusinessesXiuCardActivity", "btn_use:Button card_iv:ImageView iv_header:ImageView title_tv:TextView tv_back:TextView tv_name:TextView videoView:VideoView"},
            {R.layout.activity_city, A + "CityActivity", "edit_search:SearchEditText gv:GridView lv:ListView sidrbar:SortSideBar"},
            {R.layout.activity_dingyuehao_talk, A + "TalkDingYueHaoActivity", "abPullToRefreshView:AbPullToRefreshView frame_show:ViewGroup lv:SwipeMenuListView"},
            {R.layout.activity_donotdisturb, A + "NotDisturbActivity", "gv:GridView"},
            {R.layout.activity_edit_sex, A + "EditSexActivity", "layout:View man_layout:View sex_iv:View sex_man_iv:View sex_woman_iv:View woman_layout:View"},
            {R.layout.activity_edit_signature, A + "EditSignatureActivity", "sign_et:EditText sign_et_count:TextView"},
            {R.layout.activity_edit_user_name, A + "EditUserNameActivity", "clear_iv:ImageView name_et:EditText"},
            {R.layout.activity_feedback, A + "FeedbackActivity", "edit_Name:EditText edit_Text:EditText radioGroup:RadioGroup"},
            {R.layout.activity_findpassword, A + "FindPasswordActivity", "btn_getValidation:Button edit_password1:EditText edit_password2:EditText edit_phone:EditText edit_validation:EditText"},
            {R.layout.activity_function_introduce, A + "FunctionIntroduceActivity", "vp_welcome_guide:ViewPager"},
            {R.layout.activity_gongzhonghao, A + "GongZhongHaoListActivity", "abPullToRefreshView:AbPullToRefreshView edit_search:SearchEditText frame_show:ViewGroup lv:ListView sidrbar:SortSideBar"},
            {R.layout.activity_guide, "com.renvarex.GuideActivity", "radioGroup:RadioGroup viewpager:ViewPager"},
            {R.layout.activity_guide_assisted, A + "GuideAssistedActivity", "tv_skip:TextView vp_welcome_guide:ViewPager"},
            {R.layout.activity_help, A + "HelpActivity", "ctv_login:CascadeTabsView ctv_register:CascadeTabsView"},
            {R.layout.activity_image_cropper, A + "ImageCropperActivity", "cropImageView:CropImageView"},
            {R.layout.activity_index, "com.renvarex.MainActivity", "indexView:IndexView linear_netInterception:LinearLayout"},
            {R.layout.activity_main, "com.renvarex.hxsdk.activity.MainActivity", "chat:Button edit_phone:EditText edit_validation:EditText tv_versionName:TextView"},
            {R.layout.activity_modifypassword, A + "ModifyPassWordActivity", "edit_newPassword:EditText edit_newPassword2:EditText edit_oldPassword:EditText"},
            {R.layout.activity_modity_qrcode, A + "ModifyQRCodeActivity", ""},
            {R.layout.activity_moreinfo, A + "MoreInfoActivity", "edit_address:EditText edit_email:EditText edit_gongsi:EditText edit_nick:EditText edit_qq:EditText edit_url:EditText edit_zhiwei:EditText"},
            {R.layout.activity_movie_player, A + "MoviePlayerActivity", "button1:Button button2:Button iv_header:DiscolourImageView iv_pic:ImageView iv_replay:ImageView laidian_full:LinearLayout tv_back:TextView tv_nickname:TextView tv_title:TextView videoView1:VideoView"},
            {R.layout.activity_movie_recorder, A + "MovieRecorderActivity", "iv_rightButton:ImageButton movieRecorderView:MovieRecorderView shoot_button:Button tv_leftButton:TextView"},
            {R.layout.activity_mycouponsdetail, A + "MyCouponsDetailActivity", "btn_ope:Button iv_header:ImageView tv_availability_time:TextView tv_code:TextView tv_companyName:TextView tv_holiday:TextView tv_name:TextView tv_phone:TextView tv_rule:TextView tv_time:TextView tv_titl:TextView tv_transTime:TextView tv_who:TextView"},
            {R.layout.activity_myinfo, A + "MyInfoActivity", "iv_card:ImageView progressImageView:ImageView tv_address:TextView tv_card:TextView tv_name:TextView tv_phone:TextView tv_sex:TextView"},
            {R.layout.activity_myselfcouponsdetail, A + "MySelfCouponsDetailActivity", "btn_ope:Button iv_header:ImageView ll_code:LinearLayout tv_availability_time:TextView tv_code:TextView tv_companyName:TextView tv_holiday:TextView tv_name:TextView tv_rule:TextView tv_time:TextView tv_titl:TextView"},
            {R.layout.activity_newfriends, A + "NewFriendsActivity", ""},
            {R.layout.activity_notdisturb_add, A + "NotDisturbAddActivity", "edit_content:EditText frame_img:FrameLayout iv_img:ProgressImageView linear_btnUpload:LinearLayout"},
            {R.layout.activity_personxiu, A + "PersonXiuCardActivity " + A + "PersonXiuActivity", "btn_use:Button edit_content:EditText edit_name:EditText frame_img:FrameLayout iv_img:ProgressImageView linear_btnUpload:LinearLayout rl_video_parent:RelativeLayout"},
            {R.layout.activity_qrcode, A + "QRCodeActivity", "iv_header:ImageView iv_qrCode:ImageView tv_name:TextView"},
            {R.layout.activity_register, A + "RegisterActivity", "btn_getValidation:Button cb_xieyi:CheckBox edit_password1:EditText edit_password2:EditText edit_phone:EditText edit_validation:EditText scrollView:HooXinScrollView"},
            {R.layout.activity_search, A + "SearchActivity", "edit_search:SearchEditText frame_no:ViewGroup lv:ListView"},
            {R.layout.activity_setting, A + "SettingActivity", "cb_receivePicture:SettingItemView siv_displayBusiness:SettingItemView siv_displayContact:SettingItemView siv_displayStranger:SettingItemView siv_full_half:SettingItemView siv_lockMessage:SettingItemView siv_sound:SettingItemView siv_vibration:SettingItemView"},
            {R.layout.activity_setting_callingstyle, A + "SettingCallingStyleActivity", "cb_all:RadioButton cb_half:RadioButton cb_small:RadioButton"},
            {R.layout.activity_setting_closescreenopportunity, A + "SettingCloseScreenOpportunityActivity", "cb_all:RadioButton cb_half:RadioButton cb_small:RadioButton"},
            {R.layout.activity_setting_msgremind, A + "SettingRemindActivity", ""},
            {R.layout.activity_setting_personxiu, A + "PersionXiuListActivity " + A + "SettingPersionXiuActivity", "gridView1:GridView gridView2:GridView ll_business:LinearLayout tv_choosed:TextView"},
            {R.layout.activity_shared, A + "SharedActivity", "iv_QRCode:ImageView"},
            {R.layout.activity_talklist, "com.renvarex.hxsdk.activity.TalklistActivity", "btn_ok:Button"},
            {R.layout.activity_use_page_pull_listview, A + "RelateCouponsActivity", "frame_controls:FrameLayout lv:ListView pullToRefreshView:AbPullToRefreshView tv_limittitle:TextView tv_title:TextView"},
            {R.layout.activity_welcome, "com.renvarex.WelcomeActivity", "iv_ad:ImageView iv_welcome:ImageView ll_skip:LinearLayout rl_welcome:RelativeLayout tv_countdown:TextView"},
            {R.layout.dialog_coupon_use, null, "btn_use:Button iv:ImageView iv_close:ImageView tv_name:TextView tv_time:TextView tv_title:TextView"},
            {R.layout.dialog_coupons_usesuccuss, null, "btn_use:Button iv_close:ImageView iv_header:ImageView tv_name:TextView tv_time:TextView tv_titl:TextView"},
            {R.layout.dialog_edit, null, "btn_left:Button btn_right:Button linear_content:LinearLayout tv_title:TextView"},
            {R.layout.dialog_list, null, ""},
            {R.layout.dialog_progress, null, "iv_img:ImageView progressBar:NumberProgressBar tv_title:TextView"},
            {R.layout.dialog_tuijian_coupons_usesuccess, null, "btn_guanzhu:Button cb_guanzhu:CheckBox iv_header:ImageView tv_name:TextView tv_time:TextView tv_titl:TextView"},
            {R.layout.fragment_contacts, A + "MyBookActivity", "abPullToRefreshView:AbPullToRefreshView css_loading:View edit_search:SearchEditText lv_contacts:ListView sidrbar:SortSideBar viewStub_noContacts:ViewStub"},
            {R.layout.viewstub_nocontacts, null, "btn_synchro:Button"},
            {R.layout.fragment_me2, null, "iv_header:ImageView ttb_about:TabsTipButton tv_name:TextView tv_phone:TextView"},
            {R.layout.fragment_talk, A + "MyMessageActivity", "css_loading:View edit_search:SearchEditText frame_norecord:ViewGroup lv_talk:SwipeMenuListView pull_to_call:AbPullToRefreshView"},
            {R.layout.item_contacts_swipe_cell, null, "cb:CheckBox iv_header:ImageView ll_menu_del:View rela_info:RelativeLayout swipe:SwipeLayout tv_Letter:TextView tv_phone:TextView tv_title:TextView"},
            {R.layout.item_coupons_list, null, "iv:ImageView ll_coupons_bg:LinearLayout tv_name:TextView tv_time:TextView tv_title:TextView"},
            {R.layout.item_coupons_trans, null, "iv:ImageView iv_coupons_update:ImageView tv_name:TextView tv_phone:TextView tv_time:TextView tv_title:TextView tv_transTime:TextView"},
            {R.layout.item_friendsadd_cell, null, "btn_add:TextView iv_header:ImageView tv_Letter:TextView tv_phone:TextView tv_title:TextView"},
            {R.layout.item_gongzhonghao_cell, null, "iv_header:ImageView ll_menu_del:View rela_info:RelativeLayout swipe:SwipeLayout tv_Letter:TextView tv_phone:TextView tv_title:TextView"},
            {R.layout.item_nodisturb_xiu, null, "iv:ImageView linear_btnUpload:LinearLayout tv_content:TextView"},
            {R.layout.item_scancoupons_list, null, "btn_use:Button iv:ImageView ll_coupons_bg:LinearLayout tv_name:TextView tv_time:TextView tv_title:TextView"},
            {R.layout.lv_coupons_footview, null, "tv_tj_coupons:TextView"},
            {R.layout.noti_layout, null, "iv_imageView:ImageView tv_title:TextView tv_usetime:TextView"},
            {R.layout.page_guide1, null, ""},
            {R.layout.page_guide2, null, ""},
            {R.layout.page_guide3, null, "btn_login:View btn_register:View"},
            {R.layout.page_new_contacts, null, "edit_detail:EditText edit_name:EditText"},
            {R.layout.page_pull_listview, null, "frame_controls:FrameLayout lv:ListView pullToRefreshView:AbPullToRefreshView"},
            {R.layout.page_recent_contacts, null, "listview:ListView"},
            {R.layout.popwindow_main_menu, null, "lv_pop:ListView"},
            {R.layout.viewstub_norecord, null, "iv_img:ImageView tv_notip:TextView tv_tuijian_coupons:View"},
            {R.layout.activity_menu, "com.renvarex.MainActivity", "iv_my:ImageView tv_name:TextView tv_phone:TextView iv_msg:View"},
            {R.layout.activity_capture, "com.renvarex.Zxing.CaptureActivity", "preview_view:SurfaceView"},
            {R.layout.activity_cropimage, A + "CropImageActivity", "crop_image:CropImageView okBtn:View cancelBtn:View"},
            {R.layout.activity_mycoupons, A + "MyCouponsActivity", "tabs:HooXinTabsView flayout:ViewGroup"},
            {R.layout.activity_powerguide, "com.renvarex.PowerGuideActivity", "btn_ok:View"},
            {R.layout.dialog_message, null, "tv_title:TextView tv_message:TextView btn_left:Button btn_center:Button btn_right:Button"},
            {R.layout.setting_item_view, null, "tv_text:TextView cb_status:CheckBox"},
            {R.layout.movie_recorder_view, null, "surfaceview:SurfaceView progressBar:ProgressBar"},
            {R.layout.item_talk_cell, null, "iv_header:ImageView tv_name:TextView tv_content:TextView tv_time:TextView tv_tip:TextView"},
            {R.layout.item_person_xiu, null, "iv:ImageView tv_name:TextView iv_movie:View tv_vtime:TextView iv_choose:View linear_btnUpload:View"},
            {R.layout.item_city_cell, null, "tv_Letter:TextView tv_name:TextView"},
            {R.layout.item_callrecored_cell, null, "tv_name:TextView tv_phone:TextView cb:CheckBox"},
    };

    /** File names the code opens from assets (DynamicLayoutUtil, Picasso, AssetManager). */
    private static final String ASSETS = " icon_aceppt_hover.png|bg_list2_01.png|bg_list2_02.png|bg_list2_03.png|"
            + "btn_camera_01.png|btn_camera_02.png|btn_hqyzm_normal.png|btn_location3_01.png|btn_location3_02.png|"
            + "btn_login_normal.png|btn_login_press.png|btn_ok_normal.png|btn_ok_press.png|btn_pd_01.png|btn_pd_02.png|"
            + "btn_pu_01.png|btn_pu_02.png|btn_refresh_01.png|btn_refresh_04.png|btn_return_01.png|btn_return_02.png|"
            + "btn_sendf.png|btn_share_01.png|btn_share_02.png|btn_shoucang_01.png|btn_shoucang_02.png|"
            + "btn_slocation_01.png|btn_slocation_02.png|btn_sphotoes_01.png|btn_sphotoes_02.png|btn_toggle_close.png|"
            + "btn_toggle_open.png|btn_transmit_01.png|btn_transmit_02.png|btn_turnoff_01.png|btn_turnoff_02.png|"
            + "btn_unfold_01.png|btn_unfold_02.png|call_icon.png|click_download.png|collect_default.png|"
            + "edit_border.png|emotionstore_progresscancelbtn.png|girl.png|huhu_pop_1_1.png|hxlistdialog_bg.png|"
            + "ic_huxin.png|icon_aceppt.png|icon_addtongxunlu.png|icon_adr.png|icon_adr_hover.png|icon_bofang.png|"
            + "icon_bofang02.png|icon_choose.png|icon_float_01.png|icon_float_02.png|icon_gongzhonghao_02.png|"
            + "icon_guanbi_sp.png|icon_guanzhu.png|icon_jiantou02.png|icon_jinruduihua.png|icon_laidian_xf01.png|"
            + "icon_laidian_xf02.png|icon_list_02.png|icon_loading01.png|icon_location_01.png|icon_miandarao.png|"
            + "icon_miandarao_click.png|icon_more.png|icon_more02.png|icon_more02_hover.png|icon_more_hover.png|"
            + "icon_mylocation.png|icon_nocoupons.png|icon_nodisturb_full.9.png|icon_noget.png|icon_noget_click.png|"
            + "icon_norecord.png|icon_noshoucang.png|icon_notDisturb.png|icon_pep.png|icon_pep_hover.png|"
            + "icon_phone.png|icon_pic.png|icon_pic_hover.png|icon_pn.png|icon_pn_hover.png|icon_quan.png|icon_rec.png|"
            + "icon_rec_hover.png|icon_refuse.png|icon_refuse_hover.png|icon_return.png|icon_return_hover.png|"
            + "img_header.png|img_header_circle.png|img_header_pre.png|img_shangjiahao.png|img_username_ico.png|"
            + "img_validationcode_ico.png|item_chat_from_focuse.9.png|item_chat_from_focuse_image.9.png|"
            + "item_chat_to_focuse.9.png|laidian_full.png|laidianxiuyindao.png|liaotiankaquan.png|man.png|mask.png|"
            + "mingpian_mengban.png|moren_big.png|pp_btn_back.png|pp_ic_camera.png|radiobutton_general_check3_01.png|"
            + "radiobutton_general_check3_02.png|shangjiamingpian.jpg|shangjiampyindao.png|shangla_all.png|"
            + "text_indicator_normal.png|text_indicator_pressed.png|time_sign_bg.9.png|time_sign_bg.png|"
            + "toggle_off.png|toggle_on.png|tupianfasong.png|tupianfasongshibai.png";

    /**
     * Wraps the Robolectric application in R.style.AppTheme so theme attributes used by the
     * layouts and custom views resolve during inflation; the same context serves resources, the
     * layout parser and the asset manager in all three tests, and each test instance gets its own
     * wrapper because the field is not static.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Runs three checks per row in order: inflation, id lookup with a type test, then the onClick
     * handlers.
     */
    @Test
    public void layoutsHoldTheViewsAndHandlersTheCodeUses() throws Exception {
        // Holds one readable message per problem, each prefixed with the layout's entry name, e.g.
        // "activity_about: no tv_title"; the final assertion joins them with newlines as its
        // failure message.
        List<String> faults = new ArrayList<>();
        // Each row is {layout resource id as Integer, space-separated screen class names or null,
        // space-separated "id:Type" pairs}; a null second cell means no screen is named, which
        // checkHandlers counts as a fault if the layout has any android:onClick.
        for (Object[] row : LAYOUTS) {
            int layout = (Integer) row[0];
            // getResourceEntryName turns the int id back into the file's bare name, e.g.
            // "activity_about", used only to label faults.
            String name = context.getResources().getResourceEntryName(layout);
            View root;
            // With attachToRoot true, inflate returns the FrameLayout parent itself, so root is
            // that parent and findViewById below searches the inflated content from one level up;
            // a missing class, bad attribute or failing custom view constructor surfaces here as a
            // RuntimeException such as InflateException.
            try {
                // attached to a parent, so the <merge> layouts inflate too
                root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), true);
            } catch (RuntimeException e) {
                // Recording the exception text and moving to the next row leaves that layout's ids
                // and handlers unchecked, since there is no tree to search; once inflation works,
                // later runs report any further faults in that row.
                faults.add(name + ": does not inflate: " + e);
                continue;
            }
            // Splitting on a single space: a cell of "" yields one empty element, which the next
            // line skips, so rows with no ids, such as activity_newfriends, still reach the
            // handler check; two adjacent spaces would also give an empty element and be skipped
            // the same way.
            for (String entry : ((String) row[2]).split(" ")) {
                if (entry.isEmpty()) continue;
                // The colon separates the id name from the type, e.g. "lv:SwipeMenuListView" gives
                // "lv" and "SwipeMenuListView"; an entry without a colon leaves idType with one
                // element and the type lookup throws ArrayIndexOutOfBoundsException.
                String[] idType = entry.split(":");
                // R.id fields are found by name through reflection and read as static ints, hence
                // getInt(null); a name absent from R.id throws NoSuchFieldException, which escapes
                // through the throws clause and fails the test at once instead of joining the
                // fault list.
                View v = root.findViewById(R.id.class.getField(idType[0]).getInt(null));
                // findViewById returns null when no view in the inflated tree carries the id.
                if (v == null) {
                    faults.add(name + ": no " + idType[0]);
                } else if (!viewClass(idType[1]).isInstance(v)) {
                    // Reports the concrete class actually inflated, e.g. a plain
                    // android.widget.ListView where SwipeMenuListView was expected, so the tag to
                    // change in the layout is evident.
                    faults.add(name + ": " + idType[0] + " is " + v.getClass().getName());
                }
            }
            // Handler checks run even when ids were missing, so one row can add faults of both
            // kinds.
            checkHandlers(name, layout, (String) row[1], faults);
        }
        // Comparing the count with 0 fails only when faults were found, and then the joined list
        // is the assertion message; with no faults the message is an empty string and unused.
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /**
     * Covers details that inflation alone does not prove; each layout here is inflated with a null
     * parent, so each call returns the layout's own root view.
     */
    @Test
    public void stubsAndScreensGetWhatTheirCodeReads() throws Exception {
        // fragment_contacts' stub brings the sync button MyBookActivity looks for after inflating it
        View contacts = LayoutInflater.from(context).inflate(R.layout.fragment_contacts, null);
        // ViewStub.inflate inflates the stub's layout, puts it in the stub's place in the parent
        // and returns the new root, so the button is searched for within that returned view.
        View stub = ((ViewStub) contacts.findViewById(R.id.viewStub_noContacts)).inflate();
        assertNotNull(stub.findViewById(R.id.btn_synchro));
        // the calling-style choices are told apart by their tags
        View styles = LayoutInflater.from(context).inflate(R.layout.activity_setting_callingstyle, null);
        // Each of the three radio buttons must carry a non-null tag; the tag values themselves are
        // not compared here, only their presence.
        for (int id : new int[]{R.id.cb_small, R.id.cb_half, R.id.cb_all}) {
            assertNotNull(styles.findViewById(id).getTag());
        }
        // the card screen falls back to the hint when no label is typed
        View xiu = LayoutInflater.from(context).inflate(R.layout.activity_personxiu, null);
        // getHint returns null when the EditText has no android:hint, which is the case this
        // assertion rejects.
        assertNotNull(((android.widget.EditText) xiu.findViewById(R.id.edit_name)).getHint());
        // TabsTipButton and IndexView decode these as bitmaps
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), R.drawable.radiobuttom_dot_checked));
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_nolianxiren));
        // BaseActivity's showNoRecordStub needs these containers to be ViewGroups
        View talk = LayoutInflater.from(context).inflate(R.layout.page_recent_contacts, null);
        // With a null parent, inflate returns the layout's outermost element, so this checks the
        // type of page_recent_contacts' root tag.
        assertTrue(talk instanceof ViewGroup);
    }

    /**
     * Stops at the first missing or undecodable asset rather than collecting faults: open throws
     * IOException for a name absent from assets, and a null decode fails the assertion with the
     * name as its message.
     */
    @Test
    public void assetsLoadedByNameExist() throws Exception {
        // The split pattern is a regex, so the pipe is escaped; the names come back in the order
        // ASSETS lists them.
        for (String name : ASSETS.split("\\|")) {
            // try-with-resources closes each stream even when decoding fails or the assertion
            // throws.
            try (InputStream in = context.getAssets().open(name)) {
                assertNotNull(name, BitmapFactory.decodeStream(in));
            }
        }
        // CityActivity reads the city list and sorts on each entry's sort name
        try (InputStream in = context.getAssets().open("cityJson.txt")) {
            // Reads the asset as UTF-8 text and binds it to an array of City through Gson; JSON
            // whose top level is not an array makes fromJson throw.
            City[] cities = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), City[].class);
            // An empty array would pass the loop below without checking anything, so a positive
            // length is asserted first.
            assertTrue(cities.length > 0);
            // Each entry must carry a name, an area code and a sort name; a JSON object missing
            // one of those keys leaves the field null under Gson and fails here.
            for (City c : cities) {
                assertNotNull(c.getCityName());
                assertNotNull(c.getCityAreaCode());
                assertNotNull(c.getSortName());
            }
        }
        // BaseMobile copies this one to silence.mp3; it must at least open
        context.getAssets().open("item_chat_10s.png").close();
    }

    /** Every android:onClick in the layout names a public (View) method of each screen using it. */
    private void checkHandlers(String name, int layout, String hosts, List<String> faults) throws Exception {
        // getLayout gives a parser over the compiled XML of this one layout file; <include>
        // elements appear as tags and the included layouts are not entered, so their handlers are
        // checked only through their own rows.
        XmlResourceParser p = context.getResources().getLayout(layout);
        // next() advances one event at a time and returns its type; the loop ends at END_DOCUMENT
        // and looks only at START_TAG events, so each element's attributes are read once.
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            // The attribute is matched by the Android namespace URI and the local name, and
            // getAttributeValue returns null when the element lacks it; a non-null value is the
            // handler method's name.
            String handler = p.getAttributeValue("http://schemas.android.com/apk/res/android", "onClick");
            if (handler == null) continue;
            // With no named screen there is no class to look the method up on, so any handler in
            // such a layout is a fault, and the loop goes on to the next element.
            if (hosts == null) {
                faults.add(name + ": onClick " + handler + " without a screen");
                continue;
            }
            // hosts may name several classes separated by single spaces, as the two personxiu rows
            // do, and each must declare or inherit the method; a host that lacks it is reported
            // without stopping the checks on the others.
            for (String host : hosts.split(" ")) {
                Class<?> screen;
                try {
                    // Class.forName loads and initializes the screen class by its full name; a
                    // name with no class behind it becomes a fault, and the next host is checked.
                    screen = Class.forName(host);
                } catch (ClassNotFoundException ex) {
                    faults.add(name + ": screen not built: " + host);
                    continue;
                }
                try {
                    // getMethod finds only public methods, declared or inherited, whose single
                    // parameter is exactly View; a private method or one with another parameter
                    // type is reported as lacking.
                    screen.getMethod(handler, View.class);
                } catch (NoSuchMethodException ex) {
                    faults.add(name + ": " + host + " lacks " + handler + "(View)");
                }
            }
        }
    }

    /**
     * Resolves the short type names used in LAYOUTS to classes. Classes in android.view, or in
     * packages other than the two default ones, need explicit cases; any other name is tried first
     * in the app's views package and then in android.widget. For "ListView" the first lookup fails
     * unless that package holds a class of the same name, and android.widget.ListView is returned;
     * an app class sharing a widget's simple name would take precedence.
     */
    private static Class<?> viewClass(String simple) throws ClassNotFoundException {
        switch (simple) {
            case "View": return View.class;
            case "ViewGroup": return ViewGroup.class;
            case "ViewStub": return ViewStub.class;
            case "SurfaceView": return android.view.SurfaceView.class;
            // Loading by name means the test source holds no compile-time reference to these
            // classes; a missing one surfaces as ClassNotFoundException when that type name is
            // first looked up.
            case "HooXinTabsView": return Class.forName("com.renvarex.hooxin.view.hooxinTabs.HooXinTabsView");
            case "ViewPager": return Class.forName("android.support.v4.view.ViewPager");
            case "AbPullToRefreshView": return Class.forName("com.ab.view.pullview.AbPullToRefreshView");
            case "SearchEditText": return Class.forName("com.renvarex.hxsdk.views.SearchEditText");
            case "SortSideBar": return Class.forName("com.renvarex.hxsdk.views.SortSideBar");
            case "DiscolourImageView": return Class.forName("com.renvarex.hxsdk.views.DiscolourImageView");
            case "SwipeMenuListView": return Class.forName("com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuListView");
            case "SwipeLayout": return Class.forName("com.renvarex.hooxin.view.SwipeLayout.SwipeLayout");
            case "TabsTipButton": return Class.forName("com.renvarex.hooxin.view.hooxinTabs.TabsTipButton");
            case "CascadeTabsView": return Class.forName("com.renvarex.hooxin.view.hooxinTabs.CascadeTabsView");
            case "HooXinScrollView": return Class.forName("com.renvarex.hooxin.view.hooxinScrollView.HooXinScrollView");
            case "CropImageView": return Class.forName("com.edmodo.cropper.CropImageView");
            case "IndexView": return Class.forName("com.renvarex.hooxin.views.IndexView");
            default:
                try {
                    return Class.forName("com.renvarex.hooxin.views." + simple);
                } catch (ClassNotFoundException e) {
                    // A ClassNotFoundException from this second attempt propagates to the caller
                    // and fails the whole test.
                    return Class.forName("android.widget." + simple);
                }
        }
    }
}
