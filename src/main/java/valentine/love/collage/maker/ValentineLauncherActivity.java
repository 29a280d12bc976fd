/*
 * The start screen's two buttons share one click handler. The start button opens the layout
 * picker, and any other click opens the tutorial.
 */
package valentine.love.collage.maker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import valentine.love.collage.maker.tutorial.ValentineTutorialActivity;

/**
 * The start screen: one button starts a collage, one opens the tutorial.
 */
public class ValentineLauncherActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_activity_launcher);
        findViewById(R.id.start_btn).setOnClickListener(this);
        findViewById(R.id.tutorial_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only start_btn is tested. Every other view using this listener, which here is just
        // tutorial_btn, falls through to the tutorial.
        if (v.getId() == R.id.start_btn) {
            startActivity(new Intent(this, ValentineSelectCollageActivity.class));
        } else {
            startActivity(new Intent(this, ValentineTutorialActivity.class));
        }
    }
}
