/*
 * Shows the guide layout; its click handler opens BaseActivity on the main tab page address built
 * from StaticValue, then closes the guide.
 */
package zalterix.bzqn.com.zalterix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * First-run guide: a welcome and one button that opens the main tab page.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    /**
     * Finishing right after the start removes the guide from the back stack, so Back from the tab
     * page does not return here.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this, BaseActivity.class);
        intent.setData(Uri.parse(StaticValue.IP_ADDRESS + StaticValue.MAIN_TAB));
        startActivity(intent);
        finish();
    }
}
