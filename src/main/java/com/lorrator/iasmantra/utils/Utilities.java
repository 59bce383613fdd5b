/*
 * Small shared helpers: a seconds count shown as HH:MM:SS, recording on the server that the user
 * opened something of a course (mark-attendance), and a picture picked on the device made into a
 * multipart upload part.
 */
package com.lorrator.iasmantra.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utilities {

    /**
     * Splits seconds into hours, minutes and seconds, each zero-padded to two digits; hours are
     * not wrapped at 24, so 3725 gives 01:02:05 and 360000 gives 100:00:00. Locale.ENGLISH keeps
     * the digits ASCII.
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Fire-and-forget: enqueue returns at once, the call runs in the background, and its result is
     * only logged, never handed back to the caller.
     */
    public static void captureActivity(Context context, int courseId) {
        APIClient.getInstance().captureActivity(new UserPrefManager(context).getAuthToken(), courseId).enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                // A non-2xx reply or an empty body passes without a log.
                if (response.isSuccessful() && response.body() != null)
                    Log.i("attendance", response.body().getMessage());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                // String.valueOf turns a null message into "null", because Log rejects a null
                // message.
                Log.i("attendance", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Reads the whole picture into memory and throws IOException when the URI cannot be opened or
     * read.
     */
    public static MultipartBody.Part imagePart(Context context, String partName, Uri uri) throws IOException {
        String type = context.getContentResolver().getType(uri);
        // Content of unknown type is sent as JPEG.
        if (type == null) type = "image/jpeg";
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null) extension = "jpg";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(type), bytes.toByteArray());
        // The file name is the part name plus the extension, so "photo" with image/png becomes
        // photo.png.
        return MultipartBody.Part.createFormData(partName, partName + "." + extension, requestBody);
    }
}
