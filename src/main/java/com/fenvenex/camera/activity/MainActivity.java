/*
 * Start screen that routes to the camera, gallery, about and recommended-apps screens, and on
 * creation may record a free pro unlock in shared preferences. An unlock writes a non-empty
 * APPTURBO string plus UnlockTime as whole days since the epoch; GalleryActivity compares
 * UnlockTime with the current day to decide on ads. Camera and gallery clicks first check runtime
 * permissions. If any permission is missing, a request goes out under that screen's code, and
 * onRequestPermissionsResult starts the screen only if every requested permission was granted. The
 * private startActivity(int) maps both request codes and the about and recommend view ids to their
 * activities.
 */
package com.fenvenex.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvenex.camera.R;
import com.fenvenex.camera.utils.AppturboUnlockTools;
import com.fenvenex.camera.utils.Constants;

import java.util.Calendar;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * These serve both as permission request codes and as keys for startActivity(int), so they
	 * must not collide with the view ids that are also passed there.
	 */
	private static final int START_CAMERA = 1000;
	private static final int START_GALLERY = 1001;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /**
         * 设置推广,解锁pro版--Appturbo
         */
         boolean isAppturboUnlockable = AppturboUnlockTools.isAppturboUnlockable(this);
        // The flag is written only while it is still empty, so the toast and unlock day are
        // recorded only on the first qualifying launch.
        if(isAppturboUnlockable){
        	
        	String apturbo = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).getString(Constants.APPTURBO, "");
        	if(TextUtils.isEmpty(apturbo)){
        		Toast.makeText(MainActivity.this, "You have now the Pro version, thanks to App of the Day", Toast.LENGTH_LONG).show();
        		getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit().putString(Constants.APPTURBO, "true").commit();
        		// Whole days since the epoch; for example 864,000,000 ms becomes 10.
        		Long lFirstUnlockTime = System.currentTimeMillis()/1000/60/60/24;
        		getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit().putLong("UnlockTime", lFirstUnlockTime).commit();
        	}
        	
        }else{//否则退出当前推广产品pro版
        	// When the unlock no longer applies the flag is cleared, but the stored UnlockTime
        	// stays in place.
        	getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit().putString(Constants.APPTURBO, "").commit();
        }
       
        /**
         * 设置推广，解锁pro版--AppGratis，2016年8月20日至24日
         */
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get the usual month number.
        int month =c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Inside a fixed calendar window the unlock is granted only if no unlock day was ever
        // stored, so it fires at most once while preferences persist.
        if(year==2016&&month==8&&day<=24&&day>=20){
        	Long lunlocktime = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).getLong("UnlockTime", 0);
        	if(lunlocktime==0){
        		Toast.makeText(MainActivity.this, "Congrats! You get all PAID filters unlocked thanks to AppGratis!", Toast.LENGTH_LONG).show();
        		
        		// Uses the same flag and day keys as the earlier unlock, so later checks treat
        		// both unlocks alike.
        		getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit().putString(Constants.APPTURBO, "true").commit();
        		Long lFirstUnlockTime = System.currentTimeMillis()/1000/60/60/24;
        		getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit().putLong("UnlockTime", lFirstUnlockTime).commit();
        	}
        }
        
        
        // All four views share this activity's onClick.
        findViewById(R.id.rl_gallery).setOnClickListener(this);
        findViewById(R.id.rl_camera).setOnClickListener(this);
        findViewById(R.id.iv_about).setOnClickListener(this);
        findViewById(R.id.iv_recommend).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    	if(view.getId()==R.id.rl_camera){
    		// The camera screen needs both camera and storage access, so both are requested
    		// together if either is missing, and one result covers them.
    		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
    				||PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

    			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE }, START_CAMERA);
    		} else {

    			startActivity(START_CAMERA);
    		}
    	}else if(view.getId()==R.id.rl_gallery){
    		if(PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
    			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, START_GALLERY);
    		}else{
    			startActivity(START_GALLERY);
    		}
    		
    	}else{
    		// The about and recommend views need no permission, so their ids go straight to the
    		// router.
    		startActivity(view.getId());
    	}

        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	
        switch (requestCode) {
	        case START_CAMERA:
	            // Requires exactly two results, both granted; a denial, or an empty array from a
	            // cancelled dialog, starts nothing.
	            if (grantResults.length == 2
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
	                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
	                startActivity(requestCode);
	            } else {
	                 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            }
	            break;
	        case START_GALLERY:
	            // The single storage result must be granted; anything else, including an empty
	            // array, starts nothing.
	            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                startActivity(requestCode);
	            } else {
	            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            }
	            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Overload that takes an int key instead of an Intent; keys with no case do nothing.
     */
    private void startActivity(int index) {

        switch (index) {
            case START_CAMERA:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case START_GALLERY:
                startActivity(new Intent(this, GalleryActivity.class));
                break;
            case R.id.iv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
             case R.id.iv_recommend:
                startActivity(new Intent(this, RecommendActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    }
}
