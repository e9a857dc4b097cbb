/*
 * Looks up the region and operator of a phone number by matching its prefix against the local hlr
 * and operator tables. The number can be typed or spoken. Searches are counted in shared
 * preferences: every fifth search tries to show an interstitial ad, and from the thirtieth on,
 * lookups stop until the app is unlocked. Unlocking goes through Tapjoy: the offers button opens
 * the offerwall, and the spend button fetches the currency balance and spends ten points, storing
 * "open" so later launches stay unlocked. Both Tapjoy buttons connect first when needed, and
 * tjConnectionFrom tells the connect callback which action to resume.
 */
package com.solnotra.lacak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves as the click listener for every button and as the Tapjoy balance listener, so
 * Tapjoy.getCurrencyBalance(this) reports back to onGetCurrencyBalanceResponse or
 * onGetCurrencyBalanceResponseFailure.
 */
public class LacakPonselSearchActivity extends FragmentActivity implements View.OnClickListener, TJGetCurrencyBalanceListener {

	/**
	 * Last text meant for the points area; updateTextInUI overwrites it, and the balance callbacks
	 * build their messages in it.
	 */
	String displayText = "";
	/**
	 * Outcome of the last balance check: 1 after points were spent for the unlock, 2 when the
	 * balance was under ten, 0 otherwise; updateTextInUI reads it to choose the final message.
	 */
	private int intSpendPoint = 0;
	
	private TJPlacement offerwallPlacement;
	
	private SQLiteDatabase db;
	private EditText etPhoneNumber;
	private TextView tvResult;
	private Button btnSearch;
	
	private ImageButton btnSpeak;
	/**
	 * Ties the speech recognizer's answer back to onActivityResult.
	 */
	private static final int REQUEST_CODE = 9386;
	private static final int MENU_HELP = Menu.FIRST;
	private static final int MENU_QUIT = Menu.FIRST+1;
	private InterstitialAd mInterstitialAd;
	private AdView adView = null;
	SharedPreferences mPreferences;
	/**
	 * Preference keys. Each key constant is also written as its own first value, so "0" starts the
	 * launch counter at 0, "1" stores the later flag as 1, "-1" starts the search counter at -1,
	 * and "close" marks the app as locked until "open" replaces it.
	 */
	public static final String LACAK_PREFERENCES = "LacakPrefs";
	public static final String LACAK_PREFERENCES_RATING = "0";
	public static final String LACAK_PREFERENCES_LATER = "1";
	public static final String LACAK_PREFERENCES_USE = "-1";
	public static final String LACAK_PREFERENCES_OPEN = "close";
	/**
	 * Search counter kept negative: the nth search leaves it at -n.
	 */
	private int intUse = -1;
	String currency_name;
	int point_total;
	/**
	 * Set to 1 once the app is unlocked, either from the stored "open" value or after a balance of
	 * at least ten; it lifts the search limit in onClick.
	 */
	private int intOpen = 0; 
	TextView pointsTextView;
	private Button spendPoints;
	
	private final String TAG = "Lacak Ponsel";
    /**
     * tjConnectStatus avoids reconnecting after a successful connect; tjConnectionFrom is 0 when
     * the offers button asked for the connection and 1 when the spend button did.
     */
    private boolean tjConnectStatus = false;
    private int tjConnectionFrom = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		db =  DatabaseHelper.getInstance(this).getReadableDatabase();


		pointsTextView = this.findViewById(R.id.PointsTextView);

        spendPoints = this.findViewById(R.id.SpendPointsButton);            
        spendPoints.setOnClickListener(this);   

		mPreferences = getSharedPreferences(LACAK_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();

		// A stored "open" means points were spent on an earlier run, so the spend button is
		// disabled and the points text cleared; on the first run the locked value is stored
		// instead.
		if (mPreferences.contains(LACAK_PREFERENCES_OPEN)) {
	        if (mPreferences.getString(LACAK_PREFERENCES_OPEN,"").equalsIgnoreCase("open")) {
				intOpen = 1;
				spendPoints.setEnabled(false);
				pointsTextView.setText("");
				}
		}else{
			editor.putString(LACAK_PREFERENCES_OPEN, LACAK_PREFERENCES_OPEN);
			editor.commit();          	
		}
		
		Button offers_button = this.findViewById(R.id.OffersButton);            
		offers_button.setOnClickListener(this);      

		int intLater = 1;
		int intRating=0;
  		
  		// intLater defaults to 1; when the key exists it is parsed from the stored string, and any
  		// value other than 1 stops both the launch counter and the rating dialog below.
  		if (mPreferences.contains(LACAK_PREFERENCES_LATER)) {
  			intLater = Integer.parseInt(mPreferences.getString(LACAK_PREFERENCES_LATER, ""));
  		}else{
  			editor.putString(LACAK_PREFERENCES_LATER, LACAK_PREFERENCES_LATER);
  			editor.commit();
  		}
  		// The launch counter only advances while "later" is still 1. The first launch stores "0"
  		// and leaves intRating at 0, so the dialog first appears on the fifth launch (counter 4),
  		// then on launches 9, 13, and so on.
  		if (intLater == 1) {
  			if (mPreferences.contains(LACAK_PREFERENCES_RATING)) {
  				intRating = Integer.parseInt(mPreferences.getString(LACAK_PREFERENCES_RATING, "")) + 1;
  				editor.putString(LACAK_PREFERENCES_RATING, String.valueOf(intRating));
  				editor.commit();
  			}else{
  				editor.putString(LACAK_PREFERENCES_RATING, LACAK_PREFERENCES_RATING);
  				editor.commit();            	
  			}        	
  		}
  		if (intRating > 0 && intRating % 4 == 0 && intLater == 1) {
  			DialogFragment newFragment = new AskRatingDialogFragment();
  			newFragment.show(getSupportFragmentManager(), "ask rating");
  		}
  		
		etPhoneNumber = findViewById(R.id.editText1);
		tvResult = findViewById(R.id.textView_result);
		
		btnSearch = findViewById(R.id.button_search);
		btnSearch.setOnClickListener(this);
		
		btnSpeak = findViewById(R.id.button_speak);
		btnSpeak.setImageResource(android.R.drawable.ic_btn_speak_now);
		btnSpeak.setOnClickListener(this);
		// Disabling the speak button when no activity handles ACTION_RECOGNIZE_SPEECH keeps
		// startVoiceRecognitionActivity from firing an intent nothing can receive.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if(activities.size() == 0) {
			btnSpeak.setEnabled(false);
		}	
		
		// Create the adview.
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
		
		//interstitial
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		requestNewInterstitial();
		// When the interstitial closes, a fresh one is loaded for the next fifth search, and the
		// lookup runs again with whatever number is in the field, so the result is shown after the
		// ad.
		mInterstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		        requestNewInterstitial();
		        String strPhoneNumber = etPhoneNumber.getText().toString();
		        tvResult.setText(getLocation(strPhoneNumber));
		    }
		});
	}

	/**
	 * Returns "location (operator)" for the longest hlr prefix that starts the number, or "No
	 * result" when none matches. For example, with prefixes 0812 and 08123 both stored,
	 * 08123456789 matches both, and ordering by prefix length descending with limit 1 picks 08123.
	 * Single quotes are removed because the number is pasted into a quoted SQL literal. The
	 * database is reopened if it was closed, and the cursor is closed before returning.
	 */
	public String getLocation(String strPhoneNumber){
		
		final String GET_SQL="select location||' ('||operator_name||')' as lokasi from hlr a, operator b where a.id_operator=b._id and prefix=substr('"
				+ strPhoneNumber.replace("'", "") + "',1,length(prefix)) order by length(prefix) desc limit 1 ;";
		String strLocation;
		
		if(db==null || !db.isOpen()){
			db =  DatabaseHelper.getInstance(this).getReadableDatabase();
		}
		
		Cursor c = db.rawQuery(GET_SQL,null);

		if(c.moveToFirst()) {
			int index = c.getColumnIndex("lokasi");
			strLocation = c.getString(index);
		}
		else strLocation = "No result";
		
		c.close();
		
		return strLocation;
	}
	
	/**
	 * Loads the next interstitial; onClick shows it only when isLoaded() is true, so a search
	 * never waits for a load.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Starts an asynchronous Tapjoy connect and shows progress text. On success, tjConnectionFrom
	 * decides whether to open the offerwall (0) or request the balance (1). On failure,
	 * tjConnectStatus stays false, so the next button press tries to connect again.
	 */
	private void connectToTapjoy(){
		pointsTextView.setText("Connecting...");
		
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        // Connect call to Tapjoy with the Tapjoy SDK Key provided to you in the Tapjoy App Dashboard.
        String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
        Tapjoy.connect(this.getApplicationContext(), tapjoySDKKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // Tapjoy has now connected successfully.
            	tjConnectStatus = true;

				if(tjConnectionFrom == 0){
	                callShowOffers();
				}else{
	                // Get the users point accounts in order to spend them or award them.
		            Tapjoy.getCurrencyBalance(LacakPonselSearchActivity.this);
					}
		            
           }

            @Override
            public void onConnectFailure() {
                // Tapjoy has failed to connect.
            	tjConnectStatus = false;
            }
        });		
	}
	
	
	/**
	 * Dispatches by view type first, then by id. Button ids lead to the search or the two Tapjoy
	 * actions, and the ImageButton id starts voice input. A blocked search and both Tapjoy
	 * branches hide the keyboard.
	 */
	public void onClick(View v) {		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);		
		//handle the button click
		if(v instanceof Button){
			switch(v.getId()){
		case R.id.button_search:
			SharedPreferences.Editor editor = mPreferences.edit();
			// The counter is read, decremented and written back before anything else is decided,
			// so the first search stores -1 and the fifth reaches -5.
			if (mPreferences.contains(LACAK_PREFERENCES_USE)) {
				intUse = Integer.parseInt(mPreferences.getString(LACAK_PREFERENCES_USE, ""));
				intUse--;
				editor.putString(LACAK_PREFERENCES_USE, String.valueOf(intUse));
				editor.commit();
			}else{
				intUse = -1;
				editor.putString(LACAK_PREFERENCES_USE, LACAK_PREFERENCES_USE);
				editor.commit();            	
			}
			
			// Java's remainder keeps the sign, so -5, -10 and so on give 0 and show the
			// interstitial if one has loaded; when none has loaded, the ad is skipped.
			if (intUse % 5 == 0) {  					//Main action call ads admob
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
			
			// From the thirtieth search (counter -30) on, the lookup is replaced by the download
			// message unless intOpen is 1. The interstitial check above still runs for these
			// searches.
			if (intUse<=-30 && intOpen != 1){
				pointsTextView.setText(getResources().getString(R.string.download_pls));
				imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(),0);
		}
			else{	
			
			String strPhoneNumber = etPhoneNumber.getText().toString();
			tvResult.setText(getLocation(strPhoneNumber));
			
		}
			break;

			case R.id.OffersButton:
				// Connects only when no connect has succeeded yet; setting the flag to 0 makes the
				// connect callback open the offerwall.
				if(tjConnectStatus){
					callShowOffers();
				}else{
					tjConnectionFrom = 0;
					connectToTapjoy();
				}
				imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(),0);
			break;
			case R.id.SpendPointsButton:
				// When already connected, the balance is requested directly, and its answer
				// arrives in onGetCurrencyBalanceResponse.
				if(tjConnectStatus){
					Tapjoy.getCurrencyBalance(this);
					pointsTextView.setText("Updating Points(pls wait)..");
				}else{
					tjConnectionFrom = 1;
					connectToTapjoy();
				}

				imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(),0);
			break;
			default:
				break;
			}
		} else if (v instanceof ImageButton){
			switch(v.getId()){
				case R.id.button_speak:
					startVoiceRecognitionActivity();
					break;
			}
		}
	}

    /* Tapjoy Offerwall */
    private void callShowOffers()
    {
              
        // The offerwall is shown only from onContentReady, after the requestContent call at the
        // end of this method completes. The request callbacks reset intSpendPoint to 0, so
        // updateTextInUI shows the placement messages instead of a leftover unlock or shortfall
        // message.
        updateTextInUI("Mohon menunggu...");
        offerwallPlacement = new TJPlacement(LacakPonselSearchActivity.this, "offerwall_unit", new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement placement) {

            	intSpendPoint = 0;
            	updateTextInUI("onRequestSuccess for placement " + placement.getName());

                // A successful request can still come back without content, and the user is told
                // so here.
                if (!placement.isContentAvailable()) {
                	updateTextInUI("No Offerwall content available");
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                // requestContent() failed
            	intSpendPoint = 0;
            	updateTextInUI("Offerwall error: " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // Offerwall is ready. Call showContent to launch the Offerwall UI.
            	intSpendPoint = 0;
            	updateTextInUI("");
                placement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                // Offerwall has been rendered to the screen
                TapjoyLog.i(TAG, "onContentShow for placement " + placement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
            // user clicked the close button, or has triggered some action and the Offerwall
            // is exiting
            	TapjoyLog.i(TAG, "onContentDismiss for placement " + placement.getName());
            }

			@Override
			public void onPurchaseRequest(TJPlacement placement,
					TJActionRequest request, String productId) {
				
			}

			@Override
			public void onRewardRequest(TJPlacement placement,
					TJActionRequest request, String itemId, int quantity) {
				
			}
        });

        // Begin initializing the Offerwall content
        offerwallPlacement.requestContent();
    }
	
	/**
	 * Asks for free-form recognition with a prompt for digits; the result comes back in
	 * onActivityResult under REQUEST_CODE.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please say phone number. Sebutkan kata kosong untuk 0");
		
		startActivityForResult(intent, REQUEST_CODE);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first recognition candidate is used. Each space-separated word that names a
        // digit is replaced by that digit, and any other word is appended unchanged, so "nol
        // delapan satu dua" becomes "0812". The number is written to the field and looked up at
        // once, without touching the search counter.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
        	// Keyword dari speech recognition bisa lebih dari satu (ada list)
        	ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        	
        	// Item yang ada di dalam list diambil pertama kata-nya berdasarkan spasi
        	String[] strWords = matches.get(0).split(" ");
        	String strDigit,strNumber="";
        	for (int i=0; i < strWords.length; i++ ){
        		strDigit = strWords[i];
				if(strDigit.equalsIgnoreCase("kosong") || strDigit.equalsIgnoreCase("nol"))
					strDigit = "0";
				else if(strDigit.equalsIgnoreCase("satu"))
					strDigit = "1";
				else if(strDigit.equalsIgnoreCase("dua"))
					strDigit = "2";
				else if(strDigit.equalsIgnoreCase("tiga"))
					strDigit = "3";
				else if(strDigit.equalsIgnoreCase("empat"))
					strDigit = "4";
				else if(strDigit.equalsIgnoreCase("lima"))
					strDigit = "5";
				else if(strDigit.equalsIgnoreCase("enam"))
					strDigit = "6";
				else if(strDigit.equalsIgnoreCase("tujuh"))
					strDigit = "7";
				else if(strDigit.equalsIgnoreCase("delapan"))
					strDigit = "8";
				else if(strDigit.equalsIgnoreCase("sembilan"))
					strDigit = "9";
			        	strNumber += strDigit;
			}
            etPhoneNumber.setText(strNumber);
			tvResult.setText(getLocation(strNumber));
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//add the menu items
		menu.add(0, MENU_HELP, 0, getString(R.string.help)).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, MENU_QUIT, 0, getString(R.string.quit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Help opens LacakPonselHelpActivity and Quit finishes this activity; the superclass
		// result is returned in both cases.
		switch(item.getItemId()){
			case MENU_HELP:
				Intent intent = new Intent(LacakPonselSearchActivity.this, LacakPonselHelpActivity.class);
				startActivity(intent);
				break;
			case MENU_QUIT:
				finish();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Unlocks when the balance is at least ten. For example, 25 points leads to spending 10, after
	 * which the spend listener shows the new total of 15. The "open" value and intOpen are set
	 * right after spendCurrency is called, without waiting for its listener. Below ten,
	 * intSpendPoint 2 makes updateTextInUI append the shortfall message to "name: total".
	 */
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int pointTotal) {

        Log.i("EASY_APP", "currencyName: " + currencyName);
        Log.i("EASY_APP", "pointTotal: " + pointTotal);
        
        this.currency_name = currencyName;
        this.point_total = pointTotal;

		displayText = currencyName + ": " + pointTotal;

      if(point_total >= 10){
        	Tapjoy.spendCurrency(10, new TJSpendCurrencyListener() {
                
                @Override
                public void onSpendCurrencyResponse(String currencyName, int pointTotal) {
                    LacakPonselSearchActivity.this.displayText = currencyName + ": " + pointTotal;
                    updateTextInUI(displayText);
                }
                
                @Override
                public void onSpendCurrencyResponseFailure(String error) {
                    Log.i("EASY_APP", "spendTapPoints error: " + error);
                    LacakPonselSearchActivity.this.displayText = "Spend Tap Points: " + error;
                    updateTextInUI(displayText);
                }
            });
            
        	SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(LACAK_PREFERENCES_OPEN, "open");
            editor.commit();        	
    	intSpendPoint = 1;
    	intOpen = 1;  
      } else {
      	intSpendPoint = 2;
      }

        // With intSpendPoint at 1, updateTextInUI replaces this text with the thanks message.
        updateTextInUI(displayText);
		
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i("EASY_APP", "getTapPoints error: " + error);
		displayText = "Unable to retrieve points from server.Pls try again and make sure you have internet connection.";
		
		// Resetting intSpendPoint lets the error text be shown as it is, instead of being replaced
		// by an unlock or shortfall message.
		intSpendPoint = 0;
		updateTextInUI(displayText);
	}
	
	/**
	 * The view is updated through runOnUiThread so that callers on any thread can use this method.
	 * The text is set first and then may be replaced: state 1 disables the spend button and shows
	 * the thanks message, and state 2 appends the sorry message to displayText as it stands when
	 * the Runnable runs.
	 */
	private void updateTextInUI(final String text) {
		displayText = text;
			runOnUiThread(new Runnable() {
				public void run() {
					if ( pointsTextView != null ) {
						pointsTextView.setText(text);
						if(intSpendPoint==1){
							spendPoints.setEnabled(false);
							pointsTextView.setText(getResources().getString(R.string.thanks_unlock));
						}
						else if(intSpendPoint==2){
							pointsTextView.setText(displayText + getResources().getString(R.string.sorry_point));
						}
					}
				}
			});
	}
	
	@Override
	public void onDestroy() {
		Log.d(this.getClass().getSimpleName(),"onDestroy()");
		// Releases the banner ad before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
}
