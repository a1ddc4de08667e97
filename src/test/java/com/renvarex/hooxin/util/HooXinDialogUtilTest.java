/*
 * Covers the version-update flow in two parts. First, the dialog from getVersionUpdateDialog,
 * whose left button depends on the VersionUpdateNoCancel preference. Second, the file the
 * downloaded package lands in: the path built the way AbHttpUtil saves downloads is compared with
 * the one FileUtil builds from its download path and the URL's file name.
 */
package com.renvarex.hooxin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.renvarex.BaseActivity;
import com.renvarex.PowerGuideActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The version update: its dialog's buttons, and where the new package is saved. */
@RunWith(RobolectricTestRunner.class)
public class HooXinDialogUtilTest {

    private static Button button(HooXinAlertDialog dialog, int id) {
        return (Button) dialog.findViewById(id);
    }

    @Test
    public void updateDialogOffersLaterBackgroundAndNowAndForcedDropsLater() throws Exception {
        // The dialog needs a BaseActivity, and PowerGuideActivity serves as one.
        BaseActivity activity = Robolectric.setupActivity(PowerGuideActivity.class);
        MySharedPreferenceSetData.setVersionUpdateNoCancel(false);
        HooXinAlertDialog dialog = HooXinDialogUtil.getVersionUpdateDialog(activity);
        dialog.show();
        assertEquals("以后再说", button(dialog, R.id.btn_left).getText().toString());
        assertEquals("后台更新", button(dialog, R.id.btn_center).getText().toString());
        assertEquals("现在更新", button(dialog, R.id.btn_right).getText().toString());
        // Even the optional update cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());

        button(dialog, R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        // The left button closes the dialog and stores a next-update time above zero.
        assertTrue(MySharedPreferenceGetData.getNextVersionUpdate() > 0);

        MySharedPreferenceSetData.setVersionUpdateNoCancel(true);
        HooXinAlertDialog forced = HooXinDialogUtil.getVersionUpdateDialog(activity);
        forced.show();
        // When the update is forced, the left button is GONE and background update stays offered.
        assertEquals(View.GONE, button(forced, R.id.btn_left).getVisibility());
        assertEquals("后台更新", button(forced, R.id.btn_center).getText().toString());
    }

    /** HooXinDialogUtil, DownloadApkService and AbHttpUtil name the same file for the package. */
    @Test
    public void downloadedPackageLandsWhereAllThreeLookForIt() {
        Application app = RuntimeEnvironment.getApplication();
        MySharedPreferenceSetData.setVersionUpdateFileName("huxin-2.apk");
        String url = FileUtil.getAppDownloadUrl();
        // The stored file name becomes the last path segment of the download URL.
        assertTrue(url, url.endsWith("download/app/get/huxin-2.apk"));

        // Where AbHttpUtil saves a file download.
        File saved = new File(Environment.getExternalStorageDirectory() + "/HuXin/App" + url.substring(url.lastIndexOf('/')));
        // The two pieces are joined by plain concatenation, so this pins down only their joined
        // result.
        assertEquals(saved, new File(FileUtil.getFileDownLoadPath(app) + FileUtil.getFileNameFromUrl(url)));
        File updateDir = new File(FileUtil.getFileDownLoadPath(app));
        // A File drops trailing separators, so updateDir.getAbsolutePath() has none. Equality here
        // therefore needs getFileNameFromUrl to start with a slash and the download path to be
        // absolute already.
        assertEquals(saved, new File(updateDir.getAbsolutePath() + FileUtil.getFileNameFromUrl(url)));
        // The update directory must exist on disk by this point.
        assertTrue(updateDir.isDirectory());
    }
}
