/*
 * Reads the saved collage's file path from the imagePath extra and shows the decoded picture. On a
 * tap of the share button, it sends that file to an app chooser as a PNG stream.
 */
package valentine.love.collage.maker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved collage and shares it.
 */
public class ValentineShareActivity extends AppCompatActivity implements View.OnClickListener {
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_activity_share);
        // onClick relies on this path. The authority handed to getUriForFile is the package name
        // plus .provider, which must match the FileProvider declared for the app.
        imagePath = getIntent().getStringExtra("imagePath");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Other apps read the picture through the provider, not through the file path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the receiving app could not open the content URI that the
        // provider returned.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Collage"));
    }
}
