/*
 * One shared instance opens the system image picker and copies the picked image to a file path.
 * show stores the activity and the path, and onActivityResult reads them back when the result
 * arrives, so show must run first. A second show before the result arrives replaces both values.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the player pick an image with the system picker and copies it to the path the engine gave.
 * The result comes back through ZenSDK.onActivityResult.
 */
public class ZenImagePicker {
    private static final String TAG = "ZenImagePicker";
    /**
     * onActivityResult returns at once for any other request code, so every activity result can be
     * passed to it.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 23410003;

    private static ZenImagePicker s_instance = null;

    private Activity m_activity = null;
    private String m_path = null;

    public static synchronized ZenImagePicker getInstance() {
        if (s_instance == null) {
            s_instance = new ZenImagePicker();
        }
        return s_instance;
    }

    public void show(Activity activity, String path) {
        m_activity = activity;
        m_path = path;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
        } catch (Exception e) {
            ZenLog.print(TAG, "no image picker: " + e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_IMAGE_PICKER) {
            return;
        }
        // A cancelled pick, or a result with no URI, leaves the target file as it was.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            ZenLog.print(TAG, "no image picked");
            return;
        }
        try {
            File file = new File(m_path);
            // Creating the missing folders lets the path point into a new directory; a bare file
            // name has no parent and skips this step.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = m_activity.getContentResolver().openInputStream(data.getData());
            ZenSDK.copyFile(in, new FileOutputStream(file));
            ZenLog.print(TAG, "picked image copied to " + m_path);
        } catch (Exception e) {
            ZenLog.print(TAG, "failed to copy the picked image: " + e);
        }
    }
}
