// Replacement for the image chooser library (not served): starts a gallery pick (291) or a camera
// capture (294, into a file that the app's FileProvider serves) for the given activity or fragment,
// and on the result hands the image's file, kept in <external storage>/bichooser, to its
// ImageChooserListener, or an error message.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private static final int PICK_IMAGE = 291;
    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    private String filePath;

    /**
     * The boolean is ignored here, so no thumbnails are made; the library makes them when it is
     * true.
     */
    public ImageChooserManager(Activity activity, int type, boolean unused) {
        this(activity, null, type);
    }

    public ImageChooserManager(Fragment fragment, int type, boolean unused) {
        this(fragment.getActivity(), fragment, type);
    }

    private ImageChooserManager(Activity activity, Fragment fragment, int type) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Restores the camera file's path after the caller was recreated. */
    public void reinitialize(String filePath) {
        this.filePath = filePath;
    }

    /** Makes the folder that chosen images are kept in. */
    public File checkDirectory() {
        File folder = new File(Environment.getExternalStorageDirectory(), "bichooser");
        folder.mkdirs();
        return folder;
    }

    /** Starts the pick or the capture; for a capture, returns the file the camera is to write. */
    public String choose() {
        Intent intent;
        if (type == PICK_IMAGE) {
            intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        } else {
            filePath = newFile().getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", new File(filePath)));
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
        return filePath;
    }

    /**
     * The listener is called here at once on the caller's thread; the library processes the image
     * on a background thread and calls it from there.
     */
    public void submit(int requestCode, Intent data) {
        try {
            if (requestCode == PICK_IMAGE) {
                if (data == null || data.getData() == null) {
                    throw new IOException("No image was picked");
                }
                File file = newFile();
                copy(activity.getContentResolver().openInputStream(data.getData()), file);
                listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
            } else if (filePath != null && new File(filePath).length() > 0) {
                listener.onImageChosen(new ChosenImage(filePath));
            } else {
                throw new IOException("The camera saved no image");
            }
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }

    private File newFile() {
        return new File(checkDirectory(), System.currentTimeMillis() + ".jpg");
    }

    private static void copy(InputStream in, File file) throws IOException {
        if (in == null) {
            throw new IOException("The picked image cannot be read");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
