/*
 * Runs a per-user support chat on Firebase Realtime Database, where the user can send text or one
 * picked image stored in Firebase Storage. onCreate wires the views, derives the user's node key
 * under "Support" from their email, and calls displayChatMessageVer, which attaches the
 * empty-conversation listener and a list adapter that renders every message under
 * Support/<key>/userChats. The send button writes a text message or, when an image has been
 * picked, calls uploadImage; both paths first make sure a userDetails record exists. The shared
 * field filePath decides which send path runs: onActivityResult sets it and BackToChat clears it.
 * onDestroy detaches the adapter and listener that displayChatMessageVer set up, so that setup has
 * to happen in onCreate.
 */
package com.lorrator.iasmantra.Activities.ChatSupport;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.custom.GlideApp;
import com.lorrator.iasmantra.model.ChatSupportModel.ChatSupportModel;
import com.lorrator.iasmantra.model.ChatSupportModel.ChatUserDetailModel;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;

public class ChatSupport extends AppCompatActivity {

    ImageView backbtn;
    TextView no_conv;

    /**
     * Base64 of the user's email, used as the child key under "Support" for both the userDetails
     * record and the userChats list, so every read and write in this screen targets the same user
     * node.
     */
    String user_email_key;
    DialogLoader dialogLoader;

    ListView listOfMessage;
    EditText msg1;
    ImageButton send_var;
    ImageButton img_upload;

    /**
     * Built and started in displayChatMessageVer and stopped in onDestroy; it keeps the ListView
     * in sync with the userChats node.
     */
    private FirebaseListAdapter<ChatSupportModel> adapter;
    /**
     * Held so onDestroy can detach the empty-conversation listener if it has not already removed
     * itself.
     */
    private ValueEventListener checkExistListener;
    UserPrefManager userPrefManager;

    /**
     * Non-null only while a picked image is being previewed; the send button checks it to choose
     * between a text send and uploadImage.
     */
    private Uri filePath = null;
    /**
     * Request code passed to the image picker and matched in onActivityResult, so other results
     * are ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    RelativeLayout tool_lay;
    RelativeLayout preview_lay;
    ImageView close_icon;
    RelativeLayout image_preview;
    ImageView preview_image_block;

    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_support);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Sets up the default Firebase app before any FirebaseDatabase or FirebaseStorage
        // getInstance call below.
        FirebaseApp.initializeApp(this);

        listOfMessage = findViewById(R.id.list);
        // Progress dialog shown only while uploadImage is running and hidden at each end of its
        // callback chain.
        dialogLoader = new DialogLoader(ChatSupport.this, "rippleprogress.json");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        send_var = findViewById(R.id.send_var);
        msg1 = findViewById(R.id.msg1);
        img_upload = findViewById(R.id.img_upload);
        tool_lay = findViewById(R.id.tool_lay);
        preview_lay = findViewById(R.id.preview_lay);
        close_icon = findViewById(R.id.close_icon);
        image_preview = findViewById(R.id.image_preview);
        preview_image_block = findViewById(R.id.preview_image_block);
        backbtn = findViewById(R.id.backbtn);
        no_conv = findViewById(R.id.no_conv);

        userPrefManager = new UserPrefManager(ChatSupport.this);
        // NO_WRAP keeps a trailing newline out of the encoded string, which would otherwise end up
        // inside the database key.
        user_email_key = Base64.encodeToString(userPrefManager.getUser_email().getBytes(), Base64.NO_WRAP);

        // Needs user_email_key set first, because both the listener and the adapter query build
        // their paths from it.
        displayChatMessageVer();

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the preview clears filePath through BackToChat, so the next send goes
                // out as text, and the caption typed for the image is discarded.
                BackToChat();
                msg1.setText("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        send_var.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null filePath means no image is picked, so only the typed text is sent.
                if (filePath == null) {
                    // Empty text is ignored; a message made only of spaces is not empty and is
                    // still sent.
                    if (!msg1.getText().toString().isEmpty()) {
                        // A one-time read of userDetails runs before each send so the first
                        // message from a user also creates their profile record.
                        FirebaseDatabase.getInstance()
                                .getReference()
                                .child("Support")
                                .child(user_email_key)
                                .child("userDetails")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // The record is written only when absent, so an existing
                                        // name, email and phone are never overwritten by a later
                                        // send.
                                        if (!dataSnapshot.exists()) {
                                            FirebaseDatabase.getInstance()
                                                    .getReference()
                                                    .child("Support")
                                                    .child(user_email_key)
                                                    .child("userDetails")
                                                    .setValue(new ChatUserDetailModel(userPrefManager.getUserName(),
                                                            userPrefManager.getUser_email(),
                                                            userPrefManager.getUserPhone()));
                                        }

                                        // push() creates a new time-ordered key under userChats,
                                        // so the adapter lists messages in send order; the empty
                                        // third argument means no image, which populateView uses
                                        // to hide the image view.
                                        FirebaseDatabase.getInstance()
                                                .getReference()
                                                .child("Support")
                                                .child(user_email_key)
                                                .child("userChats")
                                                .push()
                                                .setValue(new ChatSupportModel(msg1.getText().toString(),
                                                        userPrefManager.getUserName(),
                                                        ""));

                                        // Cleared only after the write call has read the text out
                                        // of msg1, so the sent message keeps its content.
                                        msg1.setText("");
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }

                                    // If the read is cancelled, nothing is written and the typed
                                    // text stays in the box.
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                    }
                } else {
                    // Image path: the same userDetails check runs, then uploadImage sends the
                    // current text in msg1 as the image's caption.
                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("Support")
                            .child(user_email_key)
                            .child("userDetails")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (!dataSnapshot.exists()) {
                                        FirebaseDatabase.getInstance()
                                                .getReference()
                                                .child("Support")
                                                .child(user_email_key)
                                                .child("userDetails")
                                                .setValue(new ChatUserDetailModel(userPrefManager.getUserName(),
                                                        userPrefManager.getUser_email(),
                                                        userPrefManager.getUserPhone()));
                                    }
                                    // uploadImage reads filePath and msg1 when it runs, so the
                                    // preview must still be open at this point.
                                    uploadImage();
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }

                                // If this read is cancelled, the image is not sent and the preview
                                // stays open.
                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });


                }
            }
        });
    }


    /**
     * Sets up the two live views of the userChats node: a listener that toggles the "no
     * conversation" label and the adapter that fills the message list.
     */
    private void displayChatMessageVer() {
        final DatabaseReference checkExist = FirebaseDatabase.getInstance()
                .getReference().child("Support").child(user_email_key).child("userChats");
        // While the node is empty the label stays visible; the first time any chat exists the
        // label is hidden and the listener removes itself, so later changes never bring the label
        // back.
        checkExistListener = checkExist.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    no_conv.setVisibility(View.VISIBLE);
                } else {
                    no_conv.setVisibility(View.GONE);
                    checkExist.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Each child of userChats is turned into a ChatSupportModel and drawn into a fresh
        // list_item_chat_support row.
        FirebaseListOptions<ChatSupportModel> options = new FirebaseListOptions.Builder<ChatSupportModel>()
                .setLayout(R.layout.list_item_chat_support)
                .setQuery(FirebaseDatabase.getInstance().getReference()
                        .child("Support")
                        .child(user_email_key)
                        .child("userChats"), ChatSupportModel.class)
                .build();

        adapter = new FirebaseListAdapter<ChatSupportModel>(options) {
            @Override
            protected void populateView(View v, ChatSupportModel model, int position) {

                TextView messageText = v.findViewById(R.id.message_text);
                TextView messageUser = v.findViewById(R.id.message_user);
                TextView messageTime = v.findViewById(R.id.message_time);

                TextView messageText1 = v.findViewById(R.id.message_text1);
                TextView messageUser1 = v.findViewById(R.id.message_user1);
                TextView messageTime1 = v.findViewById(R.id.message_time1);

                RelativeLayout dance = v.findViewById(R.id.dance1);
                RelativeLayout dance1 = v.findViewById(R.id.dance11);

                ImageView abc = v.findViewById(R.id.abc);
                ImageView abc1 = v.findViewById(R.id.abc1);

                ImageView msg_img = v.findViewById(R.id.msg_img);
                ImageView msg_img1 = v.findViewById(R.id.msg_img1);

                // The side is chosen by comparing the message's sender name with the stored user
                // name, not the email; for example, a reply saved under a different name than the
                // user's goes to the second block.
                if (model.getMessageUserName().equals(userPrefManager.getUserName())) {
                    dance.setVisibility(View.VISIBLE);
                    dance1.setVisibility(View.GONE);
                    messageUser.setText(model.getMessageUserName());

                    // Image messages sent with an empty caption have empty text, so the text view
                    // is hidden and only the picture shows.
                    if (model.getMessageText().equals("")) {
                        messageText.setVisibility(View.GONE);
                    } else {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(model.getMessageText());
                    }

                    // Shows only the time of day in 24-hour form, such as 14:05, with no date.
                    messageTime.setText(android.text.format.DateFormat.format("HH:mm",
                            model.getMessageTime()));

                    // An empty messageImage means no picture; otherwise the value is the file name
                    // under SupportImg in Storage, which uploadImage sets to
                    // "<pushKey>.<extension>".
                    if(model.getMessageImage().equals("")){
                        msg_img.setVisibility(View.GONE);
                    } else {
                        StorageReference fileInStorageRef = FirebaseStorage.getInstance().getReference()
                                .child("SupportImg" )
                                .child(model.getMessageImage());

                        msg_img.setVisibility(View.VISIBLE);
                        // Scales the image down to fit inside the view, then rounds its corners
                        // with a 15-pixel radius.
                        RequestOptions requestOptions = new RequestOptions()
                                .transforms(new CenterInside(), new RoundedCorners(15));

                        GlideApp.with(ChatSupport.this)
                                .load(fileInStorageRef)
                                .apply(requestOptions)
                                .into(msg_img);
                    }

                } else {
                    // Mirror of the branch above for other senders; the same empty-text and
                    // empty-image rules apply to the second set of views.
                    dance.setVisibility(View.GONE);
                    dance1.setVisibility(View.VISIBLE);

                    if (model.getMessageText().equals("")) {
                        messageText1.setVisibility(View.GONE);
                    } else {
                        messageText1.setVisibility(View.VISIBLE);
                        messageText1.setText(model.getMessageText());
                    }

                    messageTime1.setText(android.text.format.DateFormat.format("HH:mm",
                            model.getMessageTime()));

                    messageUser1.setText(model.getMessageUserName());

                    if(model.getMessageImage().equals("")){
                        msg_img1.setVisibility(View.GONE);
                    } else {
                        StorageReference fileInStorageRef = FirebaseStorage.getInstance().getReference()
                                .child("SupportImg" )
                                .child(model.getMessageImage());

                        msg_img1.setVisibility(View.VISIBLE);
                        RequestOptions requestOptions = new RequestOptions()
                                .transforms(new CenterInside(), new RoundedCorners(15));

                        GlideApp.with(ChatSupport.this)
                                .load(fileInStorageRef)
                                .apply(requestOptions)
                                .into(msg_img1);
                    }
                }
            }
        };

        // startListening begins syncing rows from the database; onDestroy calls stopListening to
        // end it.
        listOfMessage.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        // Both detach calls are required, or the adapter and listener keep receiving updates for a
        // destroyed activity.
        adapter.stopListening();
        // Built from a new reference to the same userChats path; the listener is removed by
        // matching that path and the stored listener object.
        FirebaseDatabase.getInstance().getReference().child("Support").child(user_email_key).child("userChats")
                .removeEventListener(checkExistListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a URI leaves the chat view and filePath
        // unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();

            // Hides the chat and input controls and shows the full preview, so the send button now
            // uploads the picked image.
            img_upload.setVisibility(View.GONE);
            tool_lay.setVisibility(View.GONE);
            listOfMessage.setVisibility(View.GONE);

            preview_lay.setVisibility(View.VISIBLE);
            image_preview.setVisibility(View.VISIBLE);

            try {
                // Decodes the picked image for the preview; if reading fails, BackToChat returns
                // to the chat and clears filePath, so the send button falls back to text.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                preview_image_block.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                BackToChat();
            }
        }
    }

    /**
     * Sends the picked image as a three-step chain: push a message with the caption and an empty
     * image name, set its messageImage to "<pushKey>.<extension>", then upload the file to
     * SupportImg under that same name. For example, a push key of -Nx1 and a JPEG pick give
     * -Nx1.jpg in both places. The message appears in the list without its picture until the
     * second step, when the adapter redraws the row.
     */
    public void uploadImage() {
        // Does nothing without a picked image, so the progress dialog is never shown in that case.
        if (filePath != null) {
            dialogLoader.showProgressDialog();
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child("Support")
                    .child(user_email_key)
                    .child("userChats")
                    .push()
                    .setValue(new ChatSupportModel(msg1.getText().toString(),
                                    userPrefManager.getUserName(),
                                    ""),
                            new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    // In this callback databaseReference is the new pushed
                                    // message, so getKey() returns its push id.
                                    if (databaseError == null) {
                                        FirebaseDatabase.getInstance()
                                                .getReference()
                                                .child("Support")
                                                .child(user_email_key)
                                                .child("userChats")
                                                .child(databaseReference.getKey())
                                                .child("messageImage")
                                                .setValue(databaseReference.getKey() + "." + getFileExtension(filePath),
                                                        new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError,
                                                                                   final DatabaseReference databaseReference) {
                                                                if (databaseError == null) {
                                                                    // The storage path must match the string just
                                                                    // written to messageImage, because populateView
                                                                    // rebuilds the file's path from that string.
                                                                    FirebaseStorage.getInstance().getReference("SupportImg")
                                                                            .child(databaseReference.getParent().getKey() + "." + getFileExtension(filePath))
                                                                            .putFile(filePath)
                                                                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                                                @Override
                                                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                                                    // On a finished upload, the preview closes, filePath
                                                                                    // is cleared and the caption box is emptied.
                                                                                    dialogLoader.hideProgressDialog();
                                                                                    BackToChat();
                                                                                    msg1.setText("");
                                                                                }
                                                                            })
                                                                            .addOnFailureListener(new OnFailureListener() {
                                                                                @Override
                                                                                public void onFailure(@NonNull Exception e) {
                                                                                    // On a failed upload, the whole message node is
                                                                                    // deleted so no message is left pointing to a file
                                                                                    // that was never stored.
                                                                                    FirebaseDatabase.getInstance()
                                                                                            .getReference()
                                                                                            .child("Support")
                                                                                            .child(user_email_key)
                                                                                            .child("userChats")
                                                                                            .child(databaseReference.getParent().getKey())
                                                                                            .removeValue();

                                                                                    dialogLoader.hideProgressDialog();
                                                                                    // BackToChat is not called here, so the preview and
                                                                                    // filePath stay in place and pressing send again
                                                                                    // retries the whole chain.
                                                                                    Snackbar snackbar = Snackbar.make(backbtn, "Failed To Send Message." +
                                                                                            " Please Try Again..", Snackbar.LENGTH_SHORT);
                                                                                    snackbar.setBackgroundTint(getResources().getColor(R.color.red_active));
                                                                                    snackbar.show();
                                                                                }
                                                                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                                                        @Override
                                                                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                                                        }
                                                                    });

                                                                } else {
                                                                    // If setting the image name fails, the pushed
                                                                    // message stays as a text-only entry, and the picked
                                                                    // image is dropped by BackToChat.
                                                                    dialogLoader.hideProgressDialog();
                                                                    BackToChat();
                                                                }
                                                            }
                                                        });
                                    } else {
                                        // If the first push fails, nothing was written; the picked
                                        // image is dropped and the caption stays in the text box.
                                        dialogLoader.hideProgressDialog();
                                        BackToChat();
                                    }
                                }
                            });
        }
    }

    /**
     * Looks up the MIME type of the picked content and maps it to a file extension such as jpg or
     * png, used both in the messageImage value and in the storage file name.
     */
    public String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Restores the chat list and input controls, hides the preview, and clears filePath so the
     * next send is a text message; msg1 is left as it is, and callers clear it where needed.
     */
    public void BackToChat() {
        img_upload.setVisibility(View.VISIBLE);
        tool_lay.setVisibility(View.VISIBLE);
        listOfMessage.setVisibility(View.VISIBLE);

        preview_lay.setVisibility(View.GONE);
        image_preview.setVisibility(View.GONE);
        filePath = null;
    }
}
