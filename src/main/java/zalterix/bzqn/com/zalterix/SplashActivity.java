/*
 * Startup screen that plays a bundled video and, when it finishes, sends a first-time user to
 * GuideActivity and everyone else to BaseActivity with the main tab script. The first-run decision
 * comes from a boolean stored in a private preferences file, and reading it also clears it. Other
 * routes here load every top-level .js asset into MyApplication.globalInstance before opening
 * TestLaunchActivity, or open TestLaunchActivity or BaseActivity directly.
 */
package zalterix.bzqn.com.zalterix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import zalterix.bzqn.com.zalterix.customview.CustomVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SplashActivity extends AppCompatActivity {
    /**
     * Name of the preferences file that holds the "FIRST" flag.
     */
    private static final String SHARE_APP_TAG = "localConfig";
    private CustomVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        videoView = findViewById(R.id.videoView);
        initView();
    }

    private void startIndex() {
        // Runs on the main thread one second after posting, so the asset reading below also blocks
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                long s = System.currentTimeMillis();
                try {
                    // Lists only the top level of the assets folder; scripts in subfolders are not
                    // loaded.
                    String[] files = getAssets().list("");
                    for (String file : files) {
                        if (file.endsWith(".js") && !file.equals("api.js")) {
                            InputStream inputStream = getAssets().open(file);
                            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            // readLine drops line terminators, so the stored script text has all
                            // its lines joined without newlines.
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            // Keyed by bare file name, e.g. "main-tab.js", which is the key read
                            // back through StaticValue.MAIN_TAB below.
                            MyApplication.globalInstance.put(new File(file).getName(), sb.toString());
                            inputStream.close();
                            br.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long t = System.currentTimeMillis() - s;
                Log.i("TIME", t + "MS");
                Intent intent = new Intent(SplashActivity.this, TestLaunchActivity.class);
                intent.setData(Uri.parse(StaticValue.IP_ADDRESS + StaticValue.MAIN_TAB));
                // If main-tab.js was not loaded, get returns null and toString throws.
                intent.putExtra("pageContent", MyApplication.globalInstance.get(StaticValue.MAIN_TAB).toString());
                startActivity(intent);
                finish();
            }
        }, 1000);

    }

    /**
     * Returns true only until the first call completes, because that call writes FIRST=false;
     * every later call, including after a restart, returns false.
     */
    private boolean isFirstRun() {
        boolean first_run;
        SharedPreferences setting = getSharedPreferences(SHARE_APP_TAG, MODE_PRIVATE);
        Boolean user_first = setting.getBoolean("FIRST", true);
        if (user_first) {
            setting.edit().putBoolean("FIRST", false).commit();
            first_run = true;
        } else {
            first_run = false;
        }
        return first_run;
    }

    /**
     * Does not finish this activity; the completion listener calls finish afterwards.
     */
    private void startGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }

    private void startTest() {
        Intent intent = new Intent(this, TestLaunchActivity.class);
        startActivity(intent);
        finish();
    }

    private void startHct() {
        Intent intent = new Intent(this, BaseActivity.class);
        intent.setData(Uri.parse(StaticValue.IP_ADDRESS + StaticValue.INDEX));
        startActivity(intent);
        finish();
    }

    private void startQufuba() {
        // Plays the raw video resource through an android.resource URI built from the package name
        // and resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.qufuba));
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (isFirstRun()) {
                    startGuide();
                } else {
                    Intent intent = new Intent(SplashActivity.this, BaseActivity.class);
                    intent.setData(Uri.parse(StaticValue.IP_ADDRESS + StaticValue.MAIN_TAB));
                    startActivity(intent);
                }
                // Runs on both branches, so the splash screen leaves the back stack once the video
                // ends.
                finish();
            }
        });

    }


    private void initView() {
        startQufuba();
    }

}
