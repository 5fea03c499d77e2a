/*
 * Runs one quiz game of sixteen questions. Each question is drawn at random from the Ques table of
 * the local MILIGK.db, using the level name in levelNames[currentLevel] and the QType extra; its
 * options are shuffled, and a tap is checked against the stored Option_Right text. A tap sets off
 * delayed steps on the main thread: hideAndAdvance waits 3 s, advanceQuestion 1 s and
 * updateLevelDisplay 1 s before loadQuestion runs. currentLevel counts passed questions from 0 to
 * 15, while levelPosition walks the ladder rows of ll_Level from child 15 down to 0. All handlers
 * share the lifeline flags, rightAnswer and the best prize stored in tblScore.
 */
package com.weldato.playalongkbc.kbc2019;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;
import java.util.Random;

public class MainPage extends Activity{
	/**
	 * Created in onCreate and shut down in onDestroy; speak uses it only when ttsStatus allows.
	 */
	TextToSpeech tts;	
	TextView option1,option2,option3,option4,questionText;
	private AdView bannerAd;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	private InterstitialAd fbInterstitial;
	/**
	 * Holds the result of setLanguage from TtsInitListener and is 0 until then; speak skips only
	 * on ERROR or LANG_NOT_SUPPORTED.
	 */
	int ttsStatus;
	String subtitle="";
	/**
	 * Text of the correct option, not its position; every check compares an option's shown text
	 * with it, ignoring case, so the shuffle in loadQuestion does not affect the check.
	 */
	String rightAnswer="";
	TextView priceView,rightAnswerPhoneText;
	String[] levelNames;
	LinearLayout questionLayout,optionsLayout,rightAnswerLayout;
	Button fiftyButton,fifty2Button,liveButton,phoneButton;
	/**
	 * Each flag is 0 until its lifeline is spent and 1 afterwards. fifty2 becomes usable only
	 * after fifty, and liveUsed allows one wrong tap that still advances. All four are reset after
	 * a lost game, Quit or Replay.
	 */
	int fiftyUsed=0,fifty2Used=0,liveUsed=0,phoneUsed=0;
	/**
	 * Set from the QType intent extra; every Ques query in loadQuestion is restricted to this
	 * type.
	 */
	String questionType="";
	private String tag = MainPage.class.getSimpleName();
	/**
	 * Shared by saveScore and loadQuestion, each of which reassigns it with a new query.
	 */
	Cursor cursor = null;
	NetworkChecker networkChecker = new NetworkChecker();	
	String correctSpeech="Correct Answer";
	/**
	 * Index into levelNames for the next question. It is 0 at the start and after a lost game and
	 * rises by one per pass up to 15, where a pass ends the game.
	 */
	int currentLevel=0;
	/**
	 * Child index in ll_Level of the rung being played, with the bottom rung at 15. selectLevel
	 * lowers it by one per pass and a lost game sets it back to 15. Example: after three passes it
	 * is 12 and currentLevel is 3.
	 */
	int levelPosition=15;
	String rightSpeech="Right Answer";
	String lastQuery="";	
	private long timeoutMillis = 30000;
	String wrongSpeech="Wrong Answer";
	SQLiteDatabase database;
	/**
	 * Passed to saveScore as the category and used in the MainCat filters of loadQuestion.
	 */
	String mainCategory="";
	
	/**
	 * Creates the Facebook interstitial and starts a load. The listener shows the ad as soon as it
	 * loads, so each later loadAd call on fbInterstitial (levels 3 and 10, phone, second
	 * fifty-fifty) ends with the ad on screen once loaded. Load errors are ignored.
	 */
	public void loadInterstitial()
	{
		fbInterstitial = new InterstitialAd(MainPage.this, getResources().getString(R.string.fb_interstitial));      
        fbInterstitial.setAdListener(new InterstitialAdListener() {

	        @Override
	        public void onError(Ad ad, AdError error) {
	        }
	
	        @Override
	        public void onAdLoaded(Ad ad) {
	            fbInterstitial.show();
	        }
	
	        @Override
	        public void onAdClicked(Ad ad) {    
	        }
	
	        @Override
	        public void onInterstitialDisplayed(Ad ad) {
	        }
	
	        @Override
	        public void onInterstitialDismissed(Ad ad) {
	        }

			@Override
			public void onLoggingImpression(Ad ad) {
			}
    });
    fbInterstitial.loadAd();
	}
	
	/**
	 * Records a pass. It reads the rung at the given index, which callers pass as levelPosition
	 * before it is lowered, shows that rung's label as the price, stores it through saveScore and
	 * refreshes the lifeline buttons. Example: on the first pass it reads child 15, the price
	 * becomes child 15's label, and levelPosition drops to 14.
	 */
	public void selectLevel(int level)
	{
		// priceView is only assigned here; updateLevelDisplay writes to it only when the old
		// levelPosition is below 15, which means this method has already run.
		priceView=findViewById(R.id.textPrice);
		LinearLayout levelLayout=findViewById(R.id.ll_Level);	
		TextView levelTextView=(TextView)levelLayout.getChildAt(level);
		levelPosition=levelPosition-1;
		priceView.setText(levelTextView.getText());
		// The label must be a plain number or one of the two crore strings, since saveScore parses
		// any other value as an int.
		saveScore(mainCategory,levelTextView.getText().toString());
		// With the phone lifeline spent, this call hides the revealed-answer panel again after the
		// next pass.
		updateLifelineButtons();
	}
		
	/**
	 * Handles a lost game after the options are disabled. After 2 s it greens whichever of the
	 * three untapped options holds rightAnswer, queues hideAndAdvance("wrong"), and clears all
	 * lifeline flags and the phone text, so the next game starts with fresh lifelines. Callers set
	 * currentLevel to 0 beforehand, so the next question comes from levelNames[0].
	 */
	public void resetAfterWrong(final TextView  Op1,final TextView  Op2,final TextView  Op3)
	{
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				if(Op1.getText().toString().equalsIgnoreCase(rightAnswer))				
					Op1.setBackgroundResource(R.drawable.roundedmenugreen);			
				else if(Op2.getText().toString().equalsIgnoreCase(rightAnswer))				
					Op2.setBackgroundResource(R.drawable.roundedmenugreen);			
				else if(Op3.getText().toString().equalsIgnoreCase(rightAnswer))				
					Op3.setBackgroundResource(R.drawable.roundedmenugreen);			
				
				hideAndAdvance("wrong");
				fiftyUsed=0;
				fifty2Used=0;
				liveUsed=0;
				phoneUsed=0;
				rightAnswerPhoneText.setText("");
				updateLifelineButtons();
			}
		 }, 2000);	
	}
	
	/**
	 * Blocks further taps while the delayed steps run; loadQuestion turns the options back on
	 * through enableOptions.
	 */
	public void disableOptions(final TextView  Op1,final TextView  Op2,final TextView  Op3,final TextView  Op4)
	{
		Op1.setEnabled(false);		
		Op2.setEnabled(false);		
		Op3.setEnabled(false);		
		Op4.setEnabled(false);		
	}
	
	
	/**
	 * Returns without speaking when the engine reported an error or UK English is unsupported.
	 * QUEUE_FLUSH drops any phrase still playing, so a new result cuts off the previous one.
	 */
	public void speak(String msg)
	{
		if(ttsStatus==TextToSpeech.ERROR  || ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED)
			return;
		
		tts.setPitch(0.6f);
		tts.setSpeechRate(0.8f);
		tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);		
	}
		
	/**
	 * After delay ms, loads a question of the given category, the current level's name. A
	 * "right" result moves the ladder highlight up one rung, and anything else resets it.
	 */
	public void updateLevelDisplay(final String category,final int level,final String result,int delay)
	{			
		// new Handler() binds to the calling thread's looper, which is the main thread for these
		// callers, so run may change views.
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				loadQuestion(category);	
				LinearLayout levelLayout=findViewById(R.id.ll_Level);
				// Example of a pass: with level 14, child 14 gets the highlighted roundedlevel
				// background and child 15 the plain one, so the marker moves one rung up.
				if(result.equalsIgnoreCase("right"))
				{
					TextView currentLevelView=(TextView)levelLayout.getChildAt(level+1);
					TextView previousLevelView=(TextView)levelLayout.getChildAt(level);
							
					previousLevelView.setBackgroundResource(R.drawable.roundedlevel);
					currentLevelView.setBackgroundResource(R.drawable.roundedlevelblank);	
				}
				else
				{
					// Any result other than "right" (the "wrong" from resetAfterWrong or the ""
					// from Replay) puts the marker back on the bottom rung. level is the old
					// levelPosition, so its rung is cleared and the price resets to 0 unless the
					// game was still on the bottom rung.
					levelPosition=15;
					
					TextView currentLevelView=(TextView)levelLayout.getChildAt(levelPosition);
					currentLevelView.setBackgroundResource(R.drawable.roundedlevel);
					
					if(level!=15)
					{
						currentLevelView=(TextView)levelLayout.getChildAt(level);
						currentLevelView.setBackgroundResource(R.drawable.roundedlevelblank);
						priceView.setText("0");						
					}
				}				
			}
		 }, delay);
	}
	

	
	/**
	 * Keeps the best prize for cat. It reads the stored Score, using "0" when no row exists, and
	 * writes score only if it ranks higher. The update statements have no Category filter, so they
	 * write the value into every row of tblScore.
	 */
	public void saveScore(String cat,String score)
	{
		String returnWinning="0";		
			
		if(currentLevel==15)
			database= openOrCreateDatabase("MILIGK.db",MODE_PRIVATE, null);		
		else
			database= openOrCreateDatabase("MILIGK.db",MODE_PRIVATE, null);
		
		lastQuery="select Score from tblScore where  Category='"+cat+"' ";
		cursor=database.rawQuery(lastQuery,null);
		
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			// Only the first matching row is read.
			returnWinning=cursor.getString(cursor.getColumnIndex("Score"));
		}			
		cursor.close();
		
		
		// Crore prizes rank above any number, and a stored crore prize is replaced only by
		// "7 Crore" over "1 Crore".
		if(score.equalsIgnoreCase("1 Crore") || score.equalsIgnoreCase("7 Crore") || 
		 returnWinning.equalsIgnoreCase("1 Crore") || returnWinning.equalsIgnoreCase("7 Crore"))
		{
			// Examples: stored "1 Crore" with score "7 Crore" is written; stored "1 Crore" with
			// score "80000" returns; stored "50000" with score "1 Crore" is written; stored "7
			// Crore" always returns.
			if(returnWinning.equalsIgnoreCase("7 Crore") || (returnWinning.equalsIgnoreCase("1 Crore") && !score.equalsIgnoreCase("7 Crore")))
				return;
			
			database.execSQL("update tblScore set Score='"+score +"' ");
		}		
		else
		{
			// Example: "10000" over a stored "5000" is written and "5000" over "10000" is not. A
			// value that is not a number throws NumberFormatException here.
			if(Integer.parseInt(score)>Integer.parseInt(returnWinning))
			{		
				database.execSQL("update tblScore set Score='"+score +"'  ");
			}		
		}
	}
	
	
	/**
	 * Matches the button states to the flags. The first fifty-fifty is offered first and the
	 * second only after it; fiftyUsed 0 with fifty2Used 1 matches no branch and leaves both
	 * buttons unchanged. A spent phone lifeline disables its button and hides the revealed answer.
	 */
	public void updateLifelineButtons()
	{
		if(fiftyUsed==0 && fifty2Used==0)
		{
			fiftyButton.setEnabled(true);
			fifty2Button.setEnabled(false);
		}
		else if(fiftyUsed==1 && fifty2Used==0)
		{
			fiftyButton.setEnabled(false);
			fifty2Button.setEnabled(true);
		}
		else if(fiftyUsed==1 && fifty2Used==1)
		{
			fiftyButton.setEnabled(false);
			fifty2Button.setEnabled(false);
		}
		
		
		if(phoneUsed==1)
		{
			
			phoneButton.setEnabled(false);
			rightAnswerLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			phoneButton.setEnabled(true);
		}
	}


	/**
	 * Used when the unspent live lifeline forgives a wrong tap. 1 s later it greens whichever of
	 * the three other options holds rightAnswer; hideAndAdvance is already counting its 3 s, so
	 * the green shows for about 2 s before the options hide.
	 */
	public void highlightCorrectAnswer(final TextView  Op1,final TextView  Op2,final TextView  Op3)
	{
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				if(Op1.getText().toString().equalsIgnoreCase(rightAnswer))				
					Op1.setBackgroundResource(R.drawable.roundedmenugreen);			
				else if(Op2.getText().toString().equalsIgnoreCase(rightAnswer))				
					Op2.setBackgroundResource(R.drawable.roundedmenugreen);			
				else if(Op3.getText().toString().equalsIgnoreCase(rightAnswer))				
					Op3.setBackgroundResource(R.drawable.roundedmenugreen);			
			}
		 }, 1000);	
	}

	public void enableOptions(final TextView  Op1,final TextView  Op2,final TextView  Op3,final TextView  Op4)
	{
		Op1.setEnabled(true);		
		Op2.setEnabled(true);		
		Op3.setEnabled(true);		
		Op4.setEnabled(true);		
	}
	
	/**
	 * Waits 3 s so the colored answer stays visible, then hides the question and options and
	 * passes the result on. With the 1 s waits in advanceQuestion and updateLevelDisplay, the next
	 * question appears about 5 s after a pass, or about 7 s after a lost game once
	 * resetAfterWrong's 2 s are added.
	 */
	public void hideAndAdvance(final String result)
	{
		new Handler().postDelayed(new Runnable() {
			public void run()
			{			
				optionsLayout.setVisibility(View.INVISIBLE);
				questionLayout.setVisibility(View.INVISIBLE);				
				advanceQuestion(result);				
			}
		 }, 3000);	
	}
	
	
	/**
	 * Removes two options by clearing their text and disabling them, chosen by where rightAnswer
	 * sits. If option1 is right, 2 and 4 go; if option2 or option3 is right, 1 and 4 go; if
	 * option4 is right, 1 and 3 go. If no option matches, nothing changes.
	 */
	public void useFiftyFifty()
	{
			
		if(option1.getText().toString().equalsIgnoreCase(rightAnswer))
		{
			option2.setText("");
			option4.setText("");
			option2.setEnabled(false);
			option4.setEnabled(false);
		}
		else if(option2.getText().toString().equalsIgnoreCase(rightAnswer) || option3.getText().toString().equalsIgnoreCase(rightAnswer))
		{
			option1.setText("");
			option4.setText("");	
			option1.setEnabled(false);
			option4.setEnabled(false);
		}
		else if(option4.getText().toString().equalsIgnoreCase(rightAnswer))
		{
			option1.setText("");
			option3.setText("");
			option1.setEnabled(false);
			option3.setEnabled(false);
		}			
	}
	
	/**
	 * Handles level ads, then after 1 s asks updateLevelDisplay to load the question for
	 * levelNames[currentLevel]. Callers must already have raised currentLevel on a pass or set it
	 * to 0 on a loss. The Facebook ad loads at levels 3 and 10 and shows once loaded; the AdMob ad
	 * shows at levels 7 and 15 only if one is ready; level 0 gets none.
	 */
	public void advanceQuestion(final String result)
	{
		if(currentLevel!=0)
		{
			if(currentLevel==3 || currentLevel==10)
				fbInterstitial.loadAd();
			else if(currentLevel==7 || currentLevel==15)
				showFullscreenAd();
		}
		
		new Handler().postDelayed(new Runnable() {
			public void run()
			{					
				if(result.equals("right"))
				{
					updateLevelDisplay(levelNames[currentLevel],levelPosition,result,1000);	
				}
				else
				{
					updateLevelDisplay(levelNames[currentLevel],levelPosition,result,1000);						
				}				
			}
		 }, 1000);						
	}
	
	public void showOptions()
	{
		optionsLayout.setVisibility(View.VISIBLE);
		questionLayout.setVisibility(View.VISIBLE);			
	}
	
	/**
	 * Draws one unasked question for categoryValue and questionType, shuffles its options into the
	 * four views, stores its right answer and marks it asked by setting IsYesNo to 'N'. If no row
	 * comes back, the previous texts and rightAnswer stay on screen. It ends by re-enabling and
	 * showing the options and refreshing the lifeline images.
	 */
	public void loadQuestion(String categoryValue)
	{		
			Random rand=new Random();
			String digits="";		
			   
			// random order of the digits 1-4, used to shuffle the options
			while(digits.length()<4)         
			{	            
				// 49 is the char code of '1', so c is one of '1' to '4'. Repeats are dropped, so
				// the loop ends once all four digits are in.
				char c=(char) (rand.nextInt(4)+49);
				if(digits.indexOf(c)<0)
				{
					digits+=c;
				}
			}
	      
			// Options are read from order[1] to order[4], so a placeholder digit goes before the four
			// digits. With digits="3142", option1 shows Option_3, option2 Option_1, option3 Option_4 and
			// option4 Option_2.
			String[] order=("0"+digits).split("");
			
			rand=new Random();
			
			// The first query fails when Ques has no IsYesNo column. The catch adds the column,
			// marks every question unasked and queries again, this time also filtering by MainCat.
			try
			{			
				lastQuery="select Id from Ques where Category='"+categoryValue+"' and IsYesNo='Y' and QType='"+questionType+"' ";
				cursor=database.rawQuery(lastQuery,null);
			}
			catch(Exception ex)
			{
				database.execSQL("alter table Ques add column IsYesNo nvarchar(5) ");				
				database.execSQL("update Ques set IsYesNo='Y' ");
				lastQuery="select Id from Ques where Category='"+categoryValue+"' and MainCat='" + this.mainCategory + "' and IsYesNo='Y'  and QType='"+questionType+"' ";
				cursor=database.rawQuery(lastQuery,null);			  		              
			}
			
			// all questions of this category were asked: make them available again
			if(cursor.getCount()==0)
				database.execSQL("update Ques set IsYesNo='Y' where Category='"+categoryValue+"' and MainCat='" + this.mainCategory + "' and QType='"+questionType+"'  ");
			
			// ORDER BY RANDOM() LIMIT 1 returns at most one row, so the loop below runs at most
			// once.
			lastQuery="select Id,Question,Category,Option_1,Option_2,Option_3,Option_4,Option_Right,MainCat from Ques where Category='"+categoryValue+"'  "+
			" and IsYesNo='Y' and QType='"+questionType+"' ORDER BY RANDOM() LIMIT 1 ";
			
			cursor=database.rawQuery(lastQuery,null);
			int noOfQues=cursor.getCount();
							 
			if(noOfQues>0)
			{
				cursor.moveToFirst();
				for(int q=0;q<noOfQues;q++)
				{					
					option1.setText(cursor.getString(cursor.getColumnIndex("Option_"+order[1])));
					option2.setText(cursor.getString(cursor.getColumnIndex("Option_"+order[2])));
					option3.setText(cursor.getString(cursor.getColumnIndex("Option_"+order[3])));
					option4.setText(cursor.getString(cursor.getColumnIndex("Option_"+order[4])));					
					questionText.setText(cursor.getString(cursor.getColumnIndex("Question")));
					
					rightAnswer=cursor.getString(cursor.getColumnIndex("Option_Right"));				
					
					option1.setBackgroundResource(R.drawable.roundedmenu);
					option2.setBackgroundResource(R.drawable.roundedmenu);
					option3.setBackgroundResource(R.drawable.roundedmenu);
					option4.setBackgroundResource(R.drawable.roundedmenu);
					
					// Marking the question asked keeps it out of later draws until its category
					// runs out and the reset above makes every question available again.
					database.execSQL("update Ques set IsYesNo='N' where Id='"+cursor.getString(cursor.getColumnIndex("Id"))+"' and QType='"+questionType+"' ");
					
					
				}			 					
			}	
			
			// All four options are enabled; the order of the arguments does not matter.
			enableOptions(option2,option1,option3,option4);
			showOptions();
			
			// Spent lifelines get the fifty2 or phone2 image and unspent ones fifty1 or phone, so
			// the images change only when a new question loads.
			if(fiftyUsed==1)
				fiftyButton.setBackgroundResource(R.drawable.fifty2);
			else
				fiftyButton.setBackgroundResource(R.drawable.fifty1);
			
			if(fifty2Used==1)
				fifty2Button.setBackgroundResource(R.drawable.fifty2);
			else
				fifty2Button.setBackgroundResource(R.drawable.fifty1);
			
			if(phoneUsed==1)
				phoneButton.setBackgroundResource(R.drawable.phone2);
			else
				phoneButton.setBackgroundResource(R.drawable.phone);
			
			// liveButton is hidden once the forgiven wrong tap has been used.
			if(liveUsed==1)				
				liveButton.setVisibility(View.INVISIBLE);				
			else				
				liveButton.setVisibility(View.VISIBLE);				
						
		}
		
		/**
		 * Fills the 16 names used as Ques.Category; index i is the category of question i+1, so
		 * levelNames[currentLevel] is valid for currentLevel 0 to 15.
		 */
		public void initLevels()
	    {
	        levelNames=new String[16];
	        levelNames[0]="I LEVEL";
	        levelNames[1]="II LEVEL";
	        levelNames[2]="III LEVEL";
	        levelNames[3]="IV LEVEL";
	        levelNames[4]="V LEVEL";
	        levelNames[5]="VI LEVEL";
	        levelNames[6]="VII LEVEL";
	        levelNames[7]="VIII LEVEL";
	        levelNames[8]="IX LEVEL";
	        levelNames[9]="X LEVEL";
	        levelNames[10]="XI LEVEL";
	        levelNames[11]="XII LEVEL";
	        levelNames[12]="XIII LEVEL";
	        levelNames[13]="XIV LEVEL";
	        levelNames[14]="XV LEVEL";
	        levelNames[15]="XVI LEVEL";
	    }
	    
	    public void showQuitDialog()
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainPage.this);
			alertDialog.setTitle("Info");
			alertDialog.setMessage("Thank you for playing KBC English Hindi. If you quit the game in progress!");
			alertDialog.setCancelable(false);
			
			alertDialog.setPositiveButton("Quit", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) {
					currentLevel=0;
					fiftyUsed=0;
					fifty2Used=0;
					phoneUsed=0;
					liveUsed=0;
					updateLifelineButtons();
					finish();
				}
			});					
			
			alertDialog.setNegativeButton("Replay", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) {
					currentLevel=0;
					
					advanceQuestion("");
					
					fiftyUsed=0;
					fifty2Used=0;
					phoneUsed=0;
					liveUsed=0;
					updateLifelineButtons();
				}
			});		
			
			alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) {
					dialog.cancel();    
				}
			});
			
			alertDialog.show();
	    }
	    
	    /**
	     * Shows the AdMob interstitial only when a loaded one is ready; FullscreenAdListener
	     * requests the next one after it closes.
	     */
	    public void showFullscreenAd() {        
	        if (adMobInterstitial.isLoaded()) 
	        {
	            adMobInterstitial.show();
	        }
	    }
		
		/**
		 * Shows the AdMob interstitial, then closes the activity through the default back handling
		 * and finish.
		 */
		@Override
		public void onBackPressed()
		{
			adMobInterstitial.show();
			super.onBackPressed();
			finish();
		}
		
		
		/**
		 * Sets up state in the order the first question needs: ads, TTS and the database, then the
		 * QType extra, the views, levelNames and the lifeline buttons, then the first
		 * loadQuestion. Click listeners are attached after it. The launching intent must carry a
		 * QType extra, which filters every question query.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
			setContentView(R.layout.mainpage);	
			
			adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);        
	        adMobInterstitial.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));	        
	        // The first AdMob interstitial starts loading here so that one may be ready by level 7
	        // or a fifty-fifty.
	        adMobInterstitial.loadAd(new AdRequest.Builder().build());
	        bannerAd =this.findViewById(R.id.adView);  
	        bannerAd.loadAd(new AdRequest.Builder().build());
	        
	        bannerAd.setAdListener(new BannerAdListener());                    
			adMobInterstitial.setAdListener(new FullscreenAdListener());
							
			tts=new TextToSpeech(MainPage.this, new TtsInitListener());	  			
			// The database must be open before loadQuestion runs below; saveScore opens it again
			// on each call.
			database = openOrCreateDatabase("MILIGK.db",MODE_PRIVATE, null);			
			
			 Bundle b = getIntent().getExtras();
			 questionType=b.getString("QType");
			 
			 
			option1=findViewById(R.id.txtOption1);				
			option2=findViewById(R.id.txtOption2);				
			option3=findViewById(R.id.txtOption3);				
			option4=findViewById(R.id.txtOption4);
			questionText=findViewById(R.id.textQues);
			rightAnswerPhoneText=findViewById(R.id.textRightAnsPhone);
			questionLayout=findViewById(R.id.ll_Ques);
			optionsLayout=findViewById(R.id.ll_Option);
			rightAnswerLayout=findViewById(R.id.ll_RightAns);
			fiftyButton=findViewById(R.id.btnFifty);
			fifty2Button=findViewById(R.id.btnFifty2);
			liveButton=findViewById(R.id.btnLive);
			phoneButton=findViewById(R.id.btnPhone);			
			
			rightAnswerLayout.setVisibility(View.INVISIBLE);
			
			initLevels();
			updateLifelineButtons();		
			LinearLayout levelLayout=findViewById(R.id.ll_Level);
			// Highlights the bottom rung, child 15 of ll_Level, for the first question.
			TextView currentLevelView=(TextView)levelLayout.getChildAt(levelPosition);
			currentLevelView.setBackgroundResource(R.drawable.roundedlevel);			
			loadQuestion(levelNames[currentLevel]);
			option1.setOnClickListener(new Option1ClickListener());				
			option2.setOnClickListener(new Option2ClickListener());				
			option3.setOnClickListener(new Option3ClickListener());				
			option4.setOnClickListener(new Option4ClickListener());	
						
			fiftyButton.setOnClickListener(new FiftyClickListener());
			fifty2Button.setOnClickListener(new FiftyTwoClickListener());
			
			
			// Phone lifeline: shows rightAnswer as text and spends the lifeline, so a second tap
			// does nothing. updateLifelineButtons hides the panel after the next pass, and a lost
			// game only empties its text.
			phoneButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(phoneUsed==0)
					{
						rightAnswerLayout.setVisibility(View.VISIBLE);
						rightAnswerPhoneText.setText("Right Answer is : "+rightAnswer);
						phoneUsed=1;
						if(fbInterstitial!=null)
							fbInterstitial.loadAd();
					}
				}				
			});
			
			// fbInterstitial is created and loaded 4 s after start; until then the lifelines show
			// no Facebook ad.
			new Handler().postDelayed(new Runnable() {
				public void run()
				{	
					loadInterstitial();
				}
			 }, 4000);
		}
		
		
		@Override
		public void onDestroy()
		{
			// Releases the banner ad and the speech engine before the activity goes away.
			if (bannerAd != null)
		 		bannerAd.destroy();				
			tts.shutdown();

			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			// Back and home both open the quit dialog; returning false reports the key as not
			// handled.
			if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME)
			{
				showQuitDialog();	
			}
			return false;
		}
		
		@Override
		public void onPause() 
		{
			// Pauses the banner while the activity is not in front; onResume resumes it.
			if (bannerAd != null)
				bannerAd.pause();				
			super.onPause();
		}
		
		@Override
		public void onResume() 
		{
			super.onResume();
			if (bannerAd != null)
				bannerAd.resume();				
		}
				
		/**
		 * Makes the banner view visible once an ad has loaded.
		 */
		class BannerAdListener extends AdListener 
		{
		   @Override
		   public void onAdLoaded() 
		   {
			   super.onAdLoaded();
			   bannerAd.setVisibility(View.VISIBLE);				    
		   }		    
		}     
		/**
		 * Only onAdClosed acts: it requests a new ad, so showFullscreenAd can have one ready at
		 * the next level 7 or 15 or the next first fifty-fifty.
		 */
		class FullscreenAdListener extends AdListener 
		{
		    @Override
		    public void onAdFailedToLoad(int errorCode) {           
		    }
		
		    @Override
		    public void onAdClosed() 
		    {
		    	adMobInterstitial.loadAd(new AdRequest.Builder().build());
		    }
		
		    @Override
		    public void onAdLeftApplication() {           
		    }
		
		    @Override
		    public void onAdLoaded() {           
		    }
		
		    @Override
		    public void onAdOpened() {           
		    }
		}       
		
		
		/**
		 * Checks option2 against rightAnswer. A pass at currentLevel 15 saves "7 Crore" and after
		 * 2 s replaces this screen with ClsScore marked COMP. Any other pass raises currentLevel,
		 * records the rung and starts the delayed advance. A wrong tap with the live lifeline
		 * unspent is handled like a pass plus a green hint; with it spent, the game is lost.
		 */
		class Option2ClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{			
				if(option2.getText().toString().equalsIgnoreCase(rightAnswer))
				{
					option2.setBackgroundResource(R.drawable.roundedmenugreen);
					speak(rightSpeech);
					Toast.makeText(getApplicationContext(), "Good !", Toast.LENGTH_LONG).show();
					
					if(currentLevel==15)
					{
						Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
						saveScore(mainCategory,"7 Crore");
						new Handler().postDelayed(new Runnable() {
							public void run(){								
								Intent intent = new Intent(getApplicationContext(),
										ClsScore.class);
								finish();
								intent.putExtra("ScrStatus", "COMP");
								startActivity(intent);								
							}
						 }, 2000);
					}
					else
					{
						// currentLevel must rise before hideAndAdvance, because the later
						// advanceQuestion reads levelNames[currentLevel] for the next question.
						currentLevel=currentLevel+1;					
						
						selectLevel(levelPosition);
						disableOptions(option2,option1,option3,option4);
						hideAndAdvance("right");
					}
					
				}
				else
				{
					option2.setBackgroundResource(R.drawable.roundedmenured);
					speak(wrongSpeech);
					disableOptions(option2,option1,option3,option4);
					// An unspent live lifeline turns this wrong tap into a pass, including the win
					// at level 15, and is then spent.
					if(liveUsed==0)
					{
						if(currentLevel==15)
						{
							Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
							saveScore(mainCategory,"7 Crore");
							new Handler().postDelayed(new Runnable() {
								public void run()
								{
									Intent intent = new Intent(getApplicationContext(),
											ClsScore.class);
									
									finish();
									intent.putExtra("ScrStatus", "COMP");
									startActivity(intent);		
								}
							 }, 2000);
						}
						else
						{
							// liveUsed is set right after hideAndAdvance is queued and about 5 s
							// before loadQuestion runs, so loadQuestion sees it spent and hides
							// liveButton.
							currentLevel=currentLevel+1;
							selectLevel(levelPosition);						
							hideAndAdvance("right");	
							liveUsed=1;				
							// The other three options are passed so the green hint lands on the
							// right one while option2 stays red.
							highlightCorrectAnswer(option1,option3,option4);
						}
					}
					else
					{
						currentLevel=0;				
						resetAfterWrong(option1,option3,option4);						
					}					
				}
			}				
		}
		
		 /**
		  * Stores setLanguage's result for UK English in ttsStatus once the engine reports
		  * success; on any other status ttsStatus is left unchanged.
		  */
		 class TtsInitListener implements TextToSpeech.OnInitListener {
			@Override
			public void onInit(int status) {				
				if (status == TextToSpeech.SUCCESS) {										
					ttsStatus=tts.setLanguage(Locale.UK);
				}
			}
		}
		 
		/**
		 * Same flow as Option2ClickListener for option1, speaking correctSpeech; a wrong tap hints
		 * among option2, option3 and option4.
		 */
		class Option1ClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{	
				if(option1.getText().toString().equalsIgnoreCase(rightAnswer))
				{
					option1.setBackgroundResource(R.drawable.roundedmenugreen);
					speak(correctSpeech);
					Toast.makeText(getApplicationContext(), "Congratulation !", Toast.LENGTH_LONG).show();
					if(currentLevel==15)
					{
						Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
						saveScore(mainCategory,"7 Crore");
						new Handler().postDelayed(new Runnable() {
							public void run()
							{
								Intent intent = new Intent(getApplicationContext(),
										ClsScore.class);
								finish();
								intent.putExtra("ScrStatus", "COMP");
								startActivity(intent);								
							}
						 }, 2000);
					}
					else
					{
						currentLevel=currentLevel+1;					
						
						selectLevel(levelPosition);					
						disableOptions(option2,option1,option3,option4);
						hideAndAdvance("right");
					}
				}
				else
				{
					option1.setBackgroundResource(R.drawable.roundedmenured);
					speak(wrongSpeech);
					disableOptions(option2,option1,option3,option4);
					
					if(liveUsed==0)
					{
						if(currentLevel==15)
						{
							Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
							saveScore(mainCategory,"7 Crore");
							new Handler().postDelayed(new Runnable() {
								public void run()
								{
									Intent intent = new Intent(getApplicationContext(),
											ClsScore.class);
									finish();
									intent.putExtra("ScrStatus", "COMP");
									startActivity(intent);		
								}
							 }, 2000);
						}
						else
						{
							currentLevel=currentLevel+1;	
							selectLevel(levelPosition);						
							hideAndAdvance("right");
							liveUsed=1;						
							highlightCorrectAnswer(option2,option3,option4);
						}
					}
					else
					{
						currentLevel=0;					
						resetAfterWrong(option2,option3,option4);
					}					
				}
				
			}				
		}
		
		
		/**
		 * Same flow as Option2ClickListener for option3, speaking rightSpeech; a wrong tap hints
		 * among option1, option2 and option4.
		 */
		class Option3ClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{	
				if(option3.getText().toString().equalsIgnoreCase(rightAnswer))
				{
					option3.setBackgroundResource(R.drawable.roundedmenugreen);
					speak(rightSpeech);
					Toast.makeText(getApplicationContext(), "Very Good !", Toast.LENGTH_LONG).show();
					
					if(currentLevel==15)
					{
						Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
						saveScore(mainCategory,"7 Crore");
						new Handler().postDelayed(new Runnable() {
							public void run()
							{	
								
								Intent intent = new Intent(getApplicationContext(),
										ClsScore.class);								
								finish();
								intent.putExtra("ScrStatus", "COMP");
								startActivity(intent);	
							}
						 }, 2000);
					}
					else
					{
						currentLevel=currentLevel+1;
						selectLevel(levelPosition);
						disableOptions(option2,option1,option3,option4);
						hideAndAdvance("right");
					}
				}
				else
				{
					option3.setBackgroundResource(R.drawable.roundedmenured);
					speak(wrongSpeech);
					disableOptions(option2,option1,option3,option4);
					if(liveUsed==0)
					{
						if(currentLevel==15)
						{
							Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
							saveScore(mainCategory,"7 Crore");
							new Handler().postDelayed(new Runnable() {
								public void run()
								{
									Intent intent = new Intent(getApplicationContext(),
											ClsScore.class);
									
									finish();
									intent.putExtra("ScrStatus", "COMP");
									startActivity(intent);		
								}
							 }, 2000);
						}
						else
						{
							currentLevel=currentLevel+1;
							selectLevel(levelPosition);						
							hideAndAdvance("right");
							liveUsed=1;							
							highlightCorrectAnswer(option1,option2,option4);
						}
					}
					else
					{
						currentLevel=0;	
						resetAfterWrong(option1,option2,option4);
					}					
				}
			}				
		}
		
		/**
		 * First fifty-fifty: shows an AdMob interstitial if one is ready, removes two options and
		 * marks the lifeline spent. Button states are refreshed only by updateLifelineButtons at
		 * the next pass, so the second fifty-fifty becomes tappable from the next question on.
		 */
		class FiftyClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{	
				if(fiftyUsed==0)
				{
					showFullscreenAd();
					useFiftyFifty();
					fiftyUsed=1;
				}
			}				
		}
		
		/**
		 * Second fifty-fifty: removes two options, marks the lifeline spent and loads the Facebook
		 * ad, which its listener shows once loaded. The flag check stops a second use.
		 */
		class FiftyTwoClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{	
				if(fifty2Used==0)
				{
					useFiftyFifty();					
					fifty2Used=1;
					if(fbInterstitial!=null)
						fbInterstitial.loadAd();
				}
			}				
		}
		
		
		/**
		 * Same flow as Option2ClickListener for option4, speaking correctSpeech; a wrong tap hints
		 * among option3, option2 and option1.
		 */
		class Option4ClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{	
				if(option4.getText().toString().equalsIgnoreCase(rightAnswer))
				{
					option4.setBackgroundResource(R.drawable.roundedmenugreen);
					speak(correctSpeech);
					Toast.makeText(getApplicationContext(), "Well Done !", Toast.LENGTH_LONG).show();
					
					if(currentLevel==15)
					{
						Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
						saveScore(mainCategory,"7 Crore");
						new Handler().postDelayed(new Runnable() {
							public void run()
							{
								Intent intent = new Intent(getApplicationContext(),
										ClsScore.class);
								finish();
								intent.putExtra("ScrStatus", "COMP");
								startActivity(intent);		
							}
						 }, 2000);
					}
					else
					{
						currentLevel=currentLevel+1;
						selectLevel(levelPosition);						
						disableOptions(option2,option1,option3,option4);
						hideAndAdvance("right");
					}
				}
				else
				{
					option4.setBackgroundResource(R.drawable.roundedmenured);
					speak(wrongSpeech);
					disableOptions(option2,option1,option3,option4);
					if(liveUsed==0)
					{
						if(currentLevel==15)
						{
							Toast.makeText(getApplicationContext(), "Congratulation ! You won 7 Crore Rs. ", Toast.LENGTH_LONG).show();
							saveScore(mainCategory,"7 Crore");
							new Handler().postDelayed(new Runnable() {
								public void run()
								{
									Intent intent = new Intent(getApplicationContext(),
											ClsScore.class);
									finish();
									intent.putExtra("ScrStatus", "COMP");
									startActivity(intent);		
								}
							 }, 2000);
						}
						else
						{
							currentLevel=currentLevel+1;
							selectLevel(levelPosition);						
							hideAndAdvance("right");
							liveUsed=1;						
							highlightCorrectAnswer(option3,option2,option1);
						}
					}
					else
					{
						currentLevel=0;						
						resetAfterWrong(option3,option2,option1);
					}					
				}
				
			}				
		}
		
   }
