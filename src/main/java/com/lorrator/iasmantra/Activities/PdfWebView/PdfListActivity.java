/*
 * Base class for screens that list PDFs. A subclass calls setUpList with its layout and list id,
 * which also shows the loader, then loads its data and ends with showList or showMessage; row taps
 * come back through onPdfClick. onPdfClick hands the file to the system DownloadManager, which
 * saves it in the public Downloads folder, and keeps the returned id. The receiver registered in
 * onCreate compares each finished download with that id to announce completion. Registration in
 * onCreate and removal in onDestroy are paired, so a subclass must call super in both.
 */
package com.lorrator.iasmantra.Activities.PdfWebView;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.PDFItemClickListner;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

// A list of PDFs (course study material, free study material, library) and their download flow
public abstract class PdfListActivity extends AppCompatActivity implements PDFItemClickListner {
    protected RecyclerView recyclerView;
    protected ImageView backbtn;
    protected DialogLoader dialogLoader;
    /**
     * Holds only the most recently queued id, so starting a second download replaces it and only
     * the last one's completion is announced. It is 0 until the first download is queued.
     */
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any subclass setup, so a download finishing while this screen exists
        // is always heard.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Must run before showList or showMessage, because those use recyclerView and backbtn, which
     * are assigned here.
     */
    protected void setUpList(int layout, int recyclerId) {
        setContentView(layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = findViewById(recyclerId);
        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        // The loader stays up until the subclass hides it when its own request ends.
        dialogLoader.showProgressDialog();
    }

    protected void showList(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.notifyDataSetChanged();
    }

    protected void showMessage(String message, int color) {
        Snackbar snackbar = Snackbar.make(backbtn, message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(ContextCompat.getColor(this, color));
        snackbar.show();
    }

    @Override
    public void onPdfClick(String pdf_url, String titlefile) {
        // Both storage permissions must already be granted; if either is missing, the else branch
        // asks for both instead of downloading.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The file name is titlefile plus ".pdf". For example, "Polity Notes" becomes
            // Download/Polity Notes.pdf.
            File destination = new File(downloadsDir, titlefile + ".pdf");
            // Rejects a title that would leave the Downloads folder, such as one containing "../",
            // before anything is queued.
            if (!isInsideFolder(downloadsDir, destination)) {
                showMessage("Please Try Again", R.color.red_active);
                return;
            }
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdf_url));
            request.setTitle(titlefile);
            request.setDescription("Downloading PDF");
            // The system notification stays visible after the download finishes, so the user can
            // open the file from it.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(destination));
            // enqueue returns at once; the download runs in the system service, and only the id is
            // kept here.
            downloadID = manager.enqueue(request);
            showMessage("Download Started", R.color.app_theme);
        } else {
            // This only asks for permission, with request code 1, and does not start a download;
            // the user has to tap the row again once permission is granted.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1
            );
        }
    }

    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Both paths are canonical, so ".." and links are resolved first. The added separator
            // makes a sibling such as ".../Download2/x.pdf" fail against ".../Download", and the
            // folder itself also fails. For example, ".../Download/a/../../b.pdf" resolves to
            // ".../b.pdf" and is refused.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            // Any path that cannot be resolved counts as outside the folder, so nothing is
            // downloaded.
            return false;
        }
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 never equals a real download id, so a broadcast without an id is
            // ignored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                showMessage("Download Completed", R.color.green_active);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; without it, the receiver would outlive
        // the activity.
        unregisterReceiver(onDownloadComplete);
    }
}
