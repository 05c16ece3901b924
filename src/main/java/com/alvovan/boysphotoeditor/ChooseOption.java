package com.alvovan.boysphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import unnamed.AppGridAdapter;
import unnamed.BaseActivity;

/**
 * Opened by the start button: picks a photo from the gallery, hands it to Effect_Activity, shows
 * the image that comes back, and lists other apps.
 */
public class ChooseOption extends BaseActivity {

    static final int PICK_PHOTO = 1;
    static final int EDIT_PHOTO = 2;

    ImageView resultImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_option);
        resultImage = findViewById(R.id.result_image);

        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });

        // AppCatalog is filled by the start screen once its exit-ad download has ended.
        GridView appGrid = findViewById(R.id.app_grid);
        appGrid.setAdapter(new AppGridAdapter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && result != null && result.getData() != null) {
            Intent edit = new Intent(this, Effect_Activity.class);
            edit.putExtra("imageToShare-uri", result.getData().toString());
            startActivityForResult(edit, EDIT_PHOTO);
        } else if (requestCode == EDIT_PHOTO && resultCode == 3) {
            // Effect_Activity returns the saved image as a URI string under "erase_image".
            resultImage.setImageURI(Uri.parse(result.getStringExtra("erase_image")));
        }
    }
}
