/*
 * Builds a series of framed images: each list entry has a picture, scaled and saved under its
 * index in a folder on external storage, and a title kept in default shared preferences under
 * "beschreibung_" plus the index. onCreate reads layout settings saved as preference strings,
 * applies them to the frame and wires every control. The settings dialogs preview changes live and
 * save on OK. createImages walks the entries with a Handler and captures the iw1 view once per
 * entry; shareImage captures once and sends the file. selectedIndex and the adapter's selected
 * position both name the current entry, and appContext must be set before any static helper runs.
 */
package com.velrilin.screen_shot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.exafa.screen_shot2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps its list, selection and open dialog in fields because the many anonymous listeners below
 * read and change them between calls.
 */
public class MainActivity extends Activity {

	/**
	 * Set to this activity in onCreate. putPreference, loadPreference, getPreference, loadList and
	 * saveList all reach preferences through it, so they depend on onCreate having run first.
	 */
	private static Context appContext;
		
	/**
	 * Row adapter for the list; its public selectedPosition is read as the entry that a newly
	 * picked picture belongs to.
	 */
	ImageListAdapter listAdapter;
	ListView thumbnailList;
	/**
	 * Folder below the external storage root that holds the entry pictures and every capture;
	 * onCreate creates it if it is missing.
	 */
	String folderName  = "ScreenShotMaker";
	/**
	 * Suffix for entry pictures and captures, either .jpg or the saved bild_endung_einstellen
	 * value. It also chooses the compression: only ".png" selects PNG, and anything else writes
	 * JPEG.
	 */
	String fileExtension = ".jpg";
	
	/**
	 * Raw list of String names, one per entry, persisted in the liste_01 preference file; its size
	 * is the number of entries createImages captures. The add button appends the new size as text,
	 * so after the placeholder "0" the names run "2", "3" and so on.
	 */
	ArrayList imageNames;
	
	/**
	 * Frame layout R.id.imVekw1, whose width, height and top margin come from the handy_ settings;
	 * it shares the background color.
	 */
	public RelativeLayout screenLayout;
	/**
	 * Layout R.id.iw1. Tapping it opens the background color picker, and it is the view whose
	 * drawing cache is written to files.
	 */
	public RelativeLayout backgroundLayout;
	/**
	 * Title text above the picture, the same view as R.id.textView1, restyled by the size, color
	 * and font settings.
	 */
	public TextView titleView;
	
	/**
	 * The one settings dialog now on screen. Each menu listener dismisses it before the next
	 * dialog is created and stored here, and DismissListener closes whatever it holds at click
	 * time.
	 */
	Dialog currentDialog;
	
	/**
	 * Index of the current entry; titles are read and stored under beschreibung_ plus this number.
	 * Every handler in this class that changes it also sets the adapter's selected position to the
	 * same value.
	 */
	int selectedIndex = 0;
	
	/**
	 * Request code for the gallery chooser; onActivityResult handles only results that carry it.
	 */
	private int requestCode = 1;
	/**
	 * Bitmap decoded from the last picked picture, before it is scaled for storage.
	 */
	private Bitmap selectedBitmap;
	/**
	 * Content URI of the last picked picture.
	 */
	private Uri selectedUri;
	/**
	 * Last title confirmed in the title editor.
	 */
	private String titleText = ""; 
	
	//create
	boolean creationDone = false;
	/**
	 * Most recent capture taken from the drawing cache of iw1, written by both createImages and
	 * shareImage.
	 */
	static Bitmap screenshotBitmap;
	/**
	 * View whose drawing cache was enabled for the last capture; its cache is switched off before
	 * the next capture turns it on again.
	 */
	View captureView;
	/**
	 * Created in createImages on the calling thread, the UI thread for the click that starts it,
	 * so saveTask changes views on that thread.
	 */
	Handler handler;
	/**
	 * The chained capture task of the current createImages run; it reposts itself until every
	 * entry is done.
	 */
	Runnable saveTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must come before loadList and the preference reads below, which reach preferences
		// through appContext.
		appContext = this;
		
        // Creates the storage folder up front so the later FileOutputStream calls find it.
        String path = Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/";
		File f = new File(path);
	    if (!f.isDirectory()) {
	        f.mkdirs();
	    } 
	    
	    //Bild Endung laden
	    String bildendung = loadPreference("bild_endung_einstellen");
	    // A missing or "0" setting falls back to .jpg; any other value is used as the suffix as it
	    // stands.
	    if(bildendung == null || bildendung.isEmpty() || bildendung.equals("0")) {
	    	fileExtension = ".jpg";
		} else {
			fileExtension = bildendung;
		}
	    Log.w("Log: Bild endung: ", fileExtension);
	   
	    
	  //Liste erstellen un laden
	    imageNames = new ArrayList<String>();
	    
	    // Restores the entry names that saveList wrote under liste_01.
	    loadList( imageNames, "liste_01" );
	    Log.w("Log: Liste anzahl: ", imageNames.size() + "");
	    
	    // An empty list gets one placeholder entry "0", so there is always an entry 0 to show and
	    // select.
	    if(imageNames.size() == 0) {
	    	
	    	imageNames.add("0");
	    }
		
		listAdapter = new ImageListAdapter(this, imageNames);
		
		// Row 0 starts highlighted, matching the initial selectedIndex of 0.
		listAdapter.setSelectedPosition( 0 );
		
		//Positionieren
		ImageView imageView01 = (ImageView) findViewById(R.id.ImageView01);
        MarginLayoutParams marginParams01 = (MarginLayoutParams) imageView01.getLayoutParams();
         
        // The layout's own top margin stays unless bild_hoehe_einstellen holds a nonzero number,
        // which then replaces it in pixels.
        int margin01 = marginParams01.topMargin;
        
        String bildhoeheeinstellen = MainActivity.getPreference("bild_hoehe_einstellen");
		if(bildhoeheeinstellen == null || bildhoeheeinstellen.isEmpty() || bildhoeheeinstellen.equals("0")) {
		    margin01 = marginParams01.topMargin;
		} else {
			margin01 = Integer.valueOf( bildhoeheeinstellen );
		}
		
		// setLayoutParams makes the new margin take effect.
		marginParams01.setMargins(0, margin01, 0, 0);
		imageView01.setLayoutParams(marginParams01);
        
		ImageView image8 = (ImageView) findViewById(R.id.imageView8);
		// Add button: appends a new entry, selects it, then shows whatever title and picture are
		// already stored under its index, or the placeholder title and default drawable.
		image8.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
    		    Log.w("Log: Liste anzahl: ", imageNames.size() + "");
    			// With three entries, listSize is 4, the name "4" is appended and the new entry's
    			// index becomes 3.
    			int listSize = imageNames.size() + 1;
    			String size = listSize + "";
    			imageNames.add(size);
    			selectedIndex = listSize - 1;
    			listAdapter.setSelectedPosition( listSize - 1);
    			listAdapter.notifyDataSetChanged();
    			
				//titel neuladen
    		    TextView textView1 = (TextView) findViewById(R.id.textView1);
        		// Reads the title under the new index; null, empty or "0" shows the placeholder
        		// "Titel".
        		String databeschreibung = MainActivity.getPreference("beschreibung_" + listAdapter.selectedPosition);
        		Log.w("longclick", "pos " + listAdapter.selectedPosition + " lade beschreibung_" + listAdapter.selectedPosition + " text: " + databeschreibung);
        		
        		if(databeschreibung == null || databeschreibung.isEmpty() || databeschreibung.equals("0")) {
        			textView1.setText("Titel");
        		} else {
        			textView1.setText(databeschreibung);
        		}
        		
        		//bild neuladen
        		File existingFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + listAdapter.selectedPosition + fileExtension);
        	    // Picture files are named by index plus suffix, for example 3.jpg; without one the
        	    // default drawable is shown.
        	    if( existingFile.exists() ) {    	       	
        	    	
        	    	Bitmap selectedBitmap = BitmapFactory.decodeFile( existingFile.getAbsolutePath() );
        	    	ImageView myImageView = (ImageView) findViewById(R.id.ImageView01);
        	    	myImageView.setImageBitmap(selectedBitmap);
        	    } else {
        	    	((ImageView) findViewById(R.id.ImageView01)).setImageResource(R.drawable.images); 	
        	    }
    			
            }
        });
		
		thumbnailList = (ListView) findViewById(R.id.listView1);
		thumbnailList.setAdapter( listAdapter );
		
		// Long press asks for confirmation, then deletes the entry with its picture and title and
		// closes the gap in the numbering.
		thumbnailList.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){
		 				
			@Override
			public boolean onItemLongClick(AdapterView<?> parentView, View listItem,
					final int position, long id) {
				
				Log.w("longclick", "pos: " + position);
				
        		String titel = MainActivity.getPreference("beschreibung_" + position);
        		Log.w("longclick", "pos " + position + " titel: " + titel);
				
				new AlertDialog.Builder(MainActivity.this)
			    .setTitle( "Danger" )
			    .setMessage( "Delete Entry?" )
			    .setPositiveButton( "OK" , new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        		
			        		//share prefernz
			        		Log.w("longclick", "pos " + position + " löschen: beschreibung_" + position);
							// Key of the deleted entry's title, cleared by the commits that
							// follow.
							String save = "beschreibung_" + position;
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
						    SharedPreferences.Editor editor = sharedPreferences.edit();
	
						    editor.putString(save, save);
						    editor.commit();
	
						    editor.remove( save );
						    editor.commit();
						    //share prefernz
			        	
			        		imageNames.remove(position);				
							// Saves the shortened list at once, so the deletion is kept even if
							// the activity ends without onBackPressed.
							saveList(imageNames, "liste_01");	
							
							// Deletes the picture stored under the removed index before the later
							// files are renamed onto it.
							String path = Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + position + fileExtension;
							File deletedFile = new File ( path );
							deletedFile = deletedFile.getAbsoluteFile();
							deletedFile.delete();									
							
							// Later entries move down one index, with their image files and titles.
							for (int i = position + 1; i <= imageNames.size(); i++) {
								// With four entries and position 1 deleted, the list now has
								// three, so i runs from 2 to 3: 2.jpg becomes 1.jpg and 3.jpg
								// becomes 2.jpg, and the titles move the same way. The bound uses
								// the new size because the old last index equals it.
								new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + i + fileExtension).renameTo(
										new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + (i - 1) + fileExtension));
								editor.putString("beschreibung_" + (i - 1), sharedPreferences.getString("beschreibung_" + i, null));
								editor.remove("beschreibung_" + i);
							}
							// One commit stores all moved titles together.
							editor.commit();
										
							// Selection returns to entry 0, whose title and picture are then
							// reloaded, since the old index may now name a different entry or
							// none.
							selectedIndex = 0;
							listAdapter.setSelectedPosition( 0 );
							listAdapter.notifyDataSetChanged();
							
							//titel neuladen
				    		TextView textView1 = (TextView) findViewById(R.id.textView1);
			        		String databeschreibung = MainActivity.getPreference("beschreibung_" + 0);
			        		Log.w("longclick", "pos " + 0 + " lade beschreibung_" + 0 + " text: " + databeschreibung);
			        		
			        		if(databeschreibung == null || databeschreibung.isEmpty() || databeschreibung.equals("0")) {
			        			textView1.setText("Titel");
			        		} else {
			        			textView1.setText(databeschreibung);
			        		}
			        		
			        		//bild neuladen
			        		File existingFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + 0 + fileExtension);
			        	    if( existingFile.exists() ) {    	       	
			        	    	
			        	    	Bitmap selectedBitmap = BitmapFactory.decodeFile( existingFile.getAbsolutePath() );
			        	    	ImageView myImageView = (ImageView) findViewById(R.id.ImageView01);
			        	    	myImageView.setImageBitmap(selectedBitmap);
			        	    } else {
			        	    	((ImageView) findViewById(R.id.ImageView01)).setImageResource(R.drawable.images); 	
			        	    }

			            
			        }
			    })
			    .setNegativeButton( "cancel" , new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    })
			    .show();
								
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
	    } );
		
		// A tap selects the entry and shows its stored title and picture, using the same fallbacks
		// as the add button.
		thumbnailList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> list, 
                                    View        view, 
                                    int         position, 
                                    long        id) 
            {                
                // selectedIndex is the key showTitleEditor stores under, and listAdapter marks the
                // same row.
                selectedIndex = position;
                
                listAdapter.setSelectedPosition( position );
                listAdapter.notifyDataSetChanged();
                
                Log.w("click", "pos: " + position);
                
        		String titel = MainActivity.getPreference("beschreibung_" + position);
        		Log.w("click", "pos " + position + " text laden: " + titel);
				
				//titel neuladen
        		TextView textView1 = (TextView) findViewById(R.id.textView1);
        		String databeschreibung = MainActivity.getPreference("beschreibung_" + selectedIndex);
        		
        		if(databeschreibung == null || databeschreibung.isEmpty() || databeschreibung.equals("0")) {
        			textView1.setText("Titel");
        		} else {
        			textView1.setText(databeschreibung);
        		}
        		
        		//bild neuladen
        		File existingFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + selectedIndex + fileExtension);
        	    if( existingFile.exists() ) {    	       	
        	    	
        	    	Bitmap selectedBitmap = BitmapFactory.decodeFile( existingFile.getAbsolutePath() );
        	    	ImageView myImageView = (ImageView) findViewById(R.id.ImageView01);
        	    	myImageView.setImageBitmap(selectedBitmap);
        	    } else {
        	    	((ImageView) findViewById(R.id.ImageView01)).setImageResource(R.drawable.images); 	
        	    }
                
            }
        });
               
		// These fields are assigned after the listeners above are registered, but clicks only
		// arrive after onCreate returns, so the listeners always find them set.
		screenLayout = (RelativeLayout) findViewById(R.id.imVekw1);
		backgroundLayout = (RelativeLayout) findViewById(R.id.iw1);
		
		titleView = (TextView) findViewById(R.id.textView1);
		
	    // Shows entry 0's stored picture on start; unlike the handlers above, nothing is set when
	    // the file is missing, so the layout's own image stays.
	    File existingFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + selectedIndex + fileExtension);
	    if( existingFile.exists() ) {    	       	
	    	
	    	Bitmap selectedBitmap = BitmapFactory.decodeFile( existingFile.getAbsolutePath() );
	    	ImageView myImageView = (ImageView) findViewById(R.id.ImageView01);
	    	myImageView.setImageBitmap(selectedBitmap);
	    }
	    	    	    
		// Tapping the background opens the color picker for lade_farbe_hintergrund.
		backgroundLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	pickBackgroundColor();
            } 
		});
		
		//lade farbe hintegrund
		String colorBackground = readColor("lade_farbe_hintergrund");
		// When nothing is stored, readColor saves and returns #ffffff; the same color goes to all
		// three views so the frame and title blend with the background.
		int background = Color.parseColor(colorBackground);
		backgroundLayout.setBackgroundColor( background );
		screenLayout.setBackgroundColor( background );
		titleView.setBackgroundColor( background );
		
		// Looked up in the activity's layout; the dialogs look up their own button2 in their own
		// content.
		ImageView button2 = (ImageView) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            		
					showAboutDialog();
            }
        });
		
		ImageView imageView02 = (ImageView) findViewById(R.id.ImageView02);
		imageView02.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	
            	Log.w("Log: Liste anzahl: ", imageNames.size() + "");
            	
            	// Capture starts only after the user confirms, since it hides the controls and
            	// rewrites the frame for every entry in turn.
            	new AlertDialog.Builder(MainActivity.this)
			    .setTitle( "Info" )
			    .setMessage( "Create images?" )
			    .setPositiveButton( "OK" , new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        		createImages();
			            
			        }
			    })
			    .setNegativeButton( "cancel" , new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    })
			    .show();
            }
        });
		
		ImageView imageView03 = (ImageView) findViewById(R.id.ImageView03);
		imageView03.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Captures the current frame once and opens a share chooser.
            	shareImage();
            }
        });
		 		
		//lade Titel groesse
		String gr = getPreference("titel_groesse");
		// Title size in sp: 15 unless titel_groesse holds a nonzero number. TitleSizeListener
		// saves values from 0 to 50.
		int groesse = 15;
		if(gr == null || gr.isEmpty() || gr.equals("0")) {
			groesse = 15;
			} else {
				groesse = Integer.valueOf( gr );
			}
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_SP , groesse);
		
		//lade farbe Titel
		String colortex = readColor("lade_farbe_titel");
		// Title color defaults to black through readColor, which saves that default on first use.
		int textColor = Color.parseColor(colortex);
		titleView.setTextColor(textColor);
		
		//lade schrifttype
		String schrift = MainActivity.getPreference("titel_font");
		// A saved font name is loaded from the assets fonts folder, the folder FontPickerListener
		// lists; without one the layout's typeface stays.
		if(!(schrift == null || schrift.isEmpty() || schrift.equals("0"))) {
			Typeface tif= Typeface.createFromAsset(getAssets(), "fonts/" + schrift);
			titleView.setTypeface(tif);
		} 
		
		//lade Beschreibung
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		// Entry 0's title replaces the layout text only if stored; otherwise the layout's own text
		// is kept.
		String databeschreibung = MainActivity.getPreference("beschreibung_" + selectedIndex);
		if(!(databeschreibung == null || databeschreibung.isEmpty() || databeschreibung.equals("0"))) {
			textView1.setText(databeschreibung);
		}
		
		// Tapping the title opens the title menu.
		textView1.setOnClickListener(new View.OnClickListener() {
			/**
			 * Show the title menu upon clicking the view.
			 * 
			 * @param view The view.
			 */
			public void onClick(View view) {
			    
			    showFontDialog();
			     }
			});
		
		ImageView button = (ImageView) findViewById(R.id.ImageView01);
		// Tapping the picture lets the user pick a new one for the selected entry; the result
		// arrives in onActivityResult.
		button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // let the user pick an image from the gallery
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), requestCode);  
            } 
		});
		
		//lade screen breite und screen hoehe
		String sh = getPreference("handy_hoehe");
		// Frame height defaults to 1600 and width to 900 pixels unless handy_hoehe or handy_breite
		// holds a nonzero number.
		int h1 = 1600;
		if(sh == null || sh.isEmpty() || sh.equals("0")) {
			h1 = 1600;
			} else {
				h1 = Integer.valueOf( sh );
			}
		
		String sw = getPreference("handy_breite");
		int b1 = 900;
		if(sw == null || sw.isEmpty() || sw.equals("0")) {
			b1 = 900;
			} else {
				b1 = Integer.valueOf( sw );
			}
						
		RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
		
		// The params are changed in place before the first layout pass, so no setLayoutParams call
		// is needed. The top margin is fixed at 250 pixels, the value the phone size dialogs also
		// set.
		surface.getLayoutParams().height = h1;
		surface.getLayoutParams().width = b1;
		((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
		
		//lade bildhoehe und breite
		String ibh = getPreference("bild_hoehe");
		// Picture size defaults to 1240 high and 800 wide, overridden by bild_hoehe and
		// bild_breite.
		int ih1 = 1240;
		if(ibh == null || ibh.isEmpty() || ibh.equals("0")) {
			ih1 = 1240;
			} else {
				ih1 = Integer.valueOf( ibh );
			}
			
		String ibb = getPreference("bild_breite");
		int ib1 = 800;
		if(ibb == null || ibb.isEmpty() || ibb.equals("0")) {
			ib1 = 800;
			} else {
				ib1 = Integer.valueOf( ibb );
			}
						
		ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
		
		surfaceImage.getLayoutParams().height = ih1;
		surfaceImage.getLayoutParams().width = ib1;
		// FIT_XY stretches the picture to exactly this box, ignoring its aspect ratio.
		surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
	
	}
	
	/**
	 * Saves the list before leaving; within this class the list is otherwise saved only after a
	 * deletion.
	 */
	@Override
	public void onBackPressed() {
		saveList(imageNames, "liste_01");	
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful result for this activity's own request code is handled; a cancelled
	    // pick leaves everything unchanged.
	    if (requestCode == this.requestCode && resultCode == RESULT_OK) {
	        // A result without a data URI is ignored.
	        if (data == null || data.getData() == null ) {
			    return;
			}
	    	        
	        selectedUri = data.getData();
	        
	        Log.w("Log String neu: ", selectedUri + "");
	        
	        Log.w("Log ausgewähltes item: ", listAdapter.selectedPosition + "");
	        
	        // The picture is stored for the entry highlighted in the adapter, which is
	        // selectedIndex.
	        int zahl = listAdapter.selectedPosition;
    	  	
	        try {
	    		//Getting the Bitmap from Gallery
	    		selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);
	    		
	    		ImageView myImageView = (ImageView) findViewById(R.id.ImageView01);
	    		myImageView.setImageBitmap(selectedBitmap);
	    		
	    		// Stores the target file name, index plus suffix, under bildname.
	    		MainActivity.putPreference("bildname", zahl + fileExtension);
	    		
	    		// The old picture is deleted first, and the new one is then written under the same
	    		// name.
	    		String delpath = Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + zahl + fileExtension;
    		    File oldFile = new File ( delpath );

    		    oldFile = oldFile.getAbsoluteFile();

    		    oldFile.delete();
    		    
    		    //Bild speichern
    	        String path = Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/";
    			// Recreates the folder if it is missing.
    			File f = new File(path);
    		    if (!f.isDirectory()) {
    		        f.mkdirs();
    		    } 
    			
    			ImageView cBimageView = (ImageView) findViewById(R.id.ImageView01);
    			// Reads the bitmap back from the view just set above; the cast holds because
    			// setImageBitmap installs a BitmapDrawable.
    			BitmapDrawable cBdrawable = (BitmapDrawable) cBimageView.getDrawable();
    			Bitmap cBbitmap = cBdrawable.getBitmap();
    			
    			// Target box for the stored copy: the picture is scaled to fit within 600 by 600
    			// pixels while keeping its aspect ratio.
    			int width = 600;
    			int height = 600;
    			 
    			try {
    			    int dWidth, dHeight, nWidth, nHeight;

    			    nWidth = cBbitmap.getWidth();
    			    nHeight = cBbitmap.getHeight();

    			    float siX = ((float) width / nWidth);
    			    float siY = ((float) height / nHeight);				

    			    // The smaller factor makes both sides fit. For a 1200 by 1800 picture, siX is
    			    // 0.5 and siY about 0.333, so the copy is 400 by 600. A picture smaller than
    			    // the box is enlarged, since the factor then exceeds 1.
    			    float siB = Math.min(siX, siY);

    			    dWidth = Math.round(nWidth * siB);
    			    dHeight = Math.round(nHeight * siB);

    			    // The true flag asks for filtering while scaling, which smooths the result.
    			    Bitmap scaled = Bitmap.createScaledBitmap(cBbitmap, dWidth, dHeight, true);
    				
    					OutputStream outStream = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + zahl + fileExtension);
    					
    					// Quality 80 applies to JPEG; PNG is lossless and ignores it.
    					if(fileExtension.equals(".png")) {
    						scaled.compress(Bitmap.CompressFormat.PNG, 80, outStream);
    					} else {
    						scaled.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
    					}
    					
    					outStream.close();
    				
    			} catch (Exception e) {
    			}
	    		
	    		Log.v("SERVER:", "Fertig bild " + selectedUri);
	    		
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	        
	    }
	}
	
		/**
		 * Opens a text prompt prefilled with the current title, cursor at the end. OK shows the
		 * text and stores it under the current selectedIndex; Cancel changes nothing.
		 */
		public final void showTitleEditor() {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("Enter Titel");

			//Variable zum speichern laden 
			String vartext = ((TextView)findViewById(R.id.textView1)).getText().toString();
			final EditText input = new EditText(MainActivity.this);
			input.setText(vartext);
			input.setSelection(vartext.length());
			
			builder.setView(input);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
			    public void onClick(DialogInterface dialog, int which) {
			        titleText = input.getText().toString();
			        TextView titleview = (TextView) findViewById(R.id.textView1);
			        titleview.setText(titleText);
					
	        		// The title is stored for the highlighted entry.
	        		MainActivity.putPreference("beschreibung_" + selectedIndex, titleText);
			       
			    }
			});
			
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.cancel();
			    }
			});

			builder.show();
		}
	
	
	//store short data to preferences
    private static void putPreference(String name, String value){
    	// commit writes synchronously, so the value is stored when this returns.
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	
    	editor.putString(name, value);
		editor.commit();
    }   
    
    //read short data from preferences
    private static String loadPreference(String name) {
    	// Returns "" when the key is absent and "fehler" if reading throws; most callers treat
    	// empty and "0" as not set.
    	String value = "";
    	try {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
   		 	value = sharedPreferences.getString(name, "");
   		    return value;
   		    
    	   }
    	   catch(Exception err) {
    		   value = "fehler";
		   }
    	   return value;
    }
    
    /**
     * Public twin of loadPreference with the same results: the stored string, "" when absent, or
     * "fehler" when reading throws.
     */
    public static String getPreference(String name) {
    	String value = "";
    	
    	try {	
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
			 	value = sharedPreferences.getString(name, "");
      }
      catch(Exception err) {
		   value = "fehler";
      }

    	return value;
    	
    }

    /**
     * Opens the settings menu as a full-screen, untitled dialog with a transparent window, so only
     * the layout's own shapes show. Each button closes it and opens its sub-dialog, except the
     * format button, which toggles in place.
     */
    public final void showAboutDialog() {
        
        currentDialog = new Dialog(MainActivity.this);
        // requestFeature has to come before setContentView, or the window rejects it.
        currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        currentDialog.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentDialog.setContentView(R.layout.about_program_dialog_layout);
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listeners are attached after show; the dialog's views already exist because
        // setContentView built them.
        currentDialog.show();  

        //close button
        ((Button)currentDialog.findViewById(R.id.button1)).setOnClickListener(new DismissListener());
        
        //bild format laden
        String bildendung = loadPreference("bild_endung_einstellen");
        // The format button shows JPG when nothing or .jpg is saved, and PNG for .png;
        // FormatToggleListener reads this label to choose the next format.
        if(bildendung == null || bildendung.isEmpty() || bildendung.equals("0")) {
	    	((Button)currentDialog.findViewById(R.id.Button02)).setText("JPG");	
		} else {
			if (bildendung.equals(".jpg")) {
		    	((Button)currentDialog.findViewById(R.id.Button02)).setText("JPG");
		    }
		    if (bildendung.equals(".png")) {
		    	((Button)currentDialog.findViewById(R.id.Button02)).setText("PNG");
		    }
		}
	    Log.w("Log: Bild endung: ", fileExtension);
	    
        //gehe zu telefon
        ((Button)currentDialog.findViewById(R.id.button2)).setOnClickListener(new PhoneHeightListener());
        ((Button)currentDialog.findViewById(R.id.button3)).setOnClickListener(new PhoneWidthListener());
        ((Button)currentDialog.findViewById(R.id.button4)).setOnClickListener(new ImageHeightListener());
        ((Button)currentDialog.findViewById(R.id.button5)).setOnClickListener(new ImageWidthListener());
        ((Button)currentDialog.findViewById(R.id.Button01)).setOnClickListener(new ImageMarginListener());
        ((Button)currentDialog.findViewById(R.id.Button02)).setOnClickListener(new FormatToggleListener());
    }
    
    /**
     * Edits the picture width with a seek bar from 0 to 2000 and plus and minus buttons, resizing
     * the picture live. Only OK saves bild_breite; closing the dialog another way keeps the live
     * size on screen, while the next start uses the saved value.
     */
    public final void showImageWidthDialog() {
      
      
      currentDialog = new Dialog(MainActivity.this);
      currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      currentDialog.getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      currentDialog.setContentView(R.layout.menue_handy);
      currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      currentDialog.show();
      
      final SeekBar seekBar = (SeekBar) currentDialog.findViewById(R.id.seekBar1);
      final TextView textView1 = (TextView) currentDialog.findViewById(R.id.textView1);
      
      Button minusbutton = (Button)currentDialog.findViewById(R.id.button2);
      Button plusbutton =(Button)currentDialog.findViewById(R.id.button3);
      Button ok =(Button)currentDialog.findViewById(R.id.Button01);
      
      seekBar.setMax(2000);
      
      ImageView surface = (ImageView) findViewById(R.id.ImageView01);
      // The height is read once, when the dialog opens, and held fixed while the width changes; as
      // a measured size it reflects the last layout pass.
      final int h = surface.getHeight();
      
      // Starts at the saved width, or 800 when unset.
      int seekbreite = 0;
      String sbreite = getPreference("bild_breite");
	  if(sbreite == null || sbreite.isEmpty() || sbreite.equals("0")) {
		  seekbreite = 800;
		} else {
			seekbreite = Integer.valueOf( sbreite );
		}
	  
	  textView1.setText(seekbreite + "");
	  seekBar.setProgress(seekbreite);
     
      ok.setOnClickListener( new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			// Saves the number shown in the label, which every control keeps in step with the seek
			// bar.
			String text = textView1.getText().toString();
			Log.w("Log Bild höhe: ", text);
			MainActivity.putPreference("bild_breite", text);
			      
			currentDialog.dismiss();
			      
		}

      });
      
      plusbutton.setOnClickListener( new View.OnClickListener() {

  		@Override
  		public void onClick(View arg0) {
  			
  			
  			// The label holds the current value. At zero or below it is reset to 0 and nothing
  			// else changes; otherwise the width grows by one, for example 800 to 801, and the seek
  			// bar and picture follow.
  			int breite = Integer.valueOf(textView1.getText().toString());
						
			if(breite <= 0) {
						
			  textView1.setText("0");
			} else {
				breite = breite + 1;
				textView1.setText( breite+ "");     
						
			    // setProgress also fires onProgressChanged, which applies the same size once more.
			    seekBar.setProgress(breite);
								
				ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
				
				surfaceImage.getLayoutParams().height = h;
				surfaceImage.getLayoutParams().width = breite;
				surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// The params were changed in place, without setLayoutParams; passing through GONE
				// requests a new layout so the new size shows.
				surfaceImage.setVisibility( ImageView.GONE );
				surfaceImage.setVisibility( ImageView.VISIBLE );
			}

  		}

        });
      
      minusbutton.setOnClickListener( new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			
    			
    			// Mirrors the plus button with a step of minus one, for example 800 to 799.
    			int breite = Integer.valueOf(textView1.getText().toString());
			    			
    			if(breite <= 0) {
    			    			
    			  textView1.setText("0");
    			} else {
    				breite = breite - 1;
    				textView1.setText( breite+ "");    				    		
    			    			    
    			    seekBar.setProgress(breite);
					
    				ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
					
					surfaceImage.getLayoutParams().height = h;
					surfaceImage.getLayoutParams().width = breite;
					surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
					
					surfaceImage.setVisibility( ImageView.GONE );
					surfaceImage.setVisibility( ImageView.VISIBLE );
    			}

    		}

          });
     
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }
        
        @Override
        public void onProgressChanged(SeekBar sbar, int arg1, boolean arg2) {
          // Called for user drags and for setProgress alike; it resizes the picture and writes the
          // value into the label that OK saves.
          int breite = arg1;
		  
		  ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
		  
		  surfaceImage.getLayoutParams().height = h;
		  surfaceImage.getLayoutParams().width = breite;
		  surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
	      	  
		  surfaceImage.setVisibility( ImageView.GONE );
		  surfaceImage.setVisibility( ImageView.VISIBLE );
	      
	      textView1.setText(arg1 + "");
            
        }
      });
      
    }
    
  /**
   * Same controls as the width dialog, applied to the picture height and saved as bild_hoehe; the
   * width is held at its measured size from when the dialog opened.
   */
  public final void showImageHeightDialog() {
    
    
    currentDialog = new Dialog(MainActivity.this);
    currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    currentDialog.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    currentDialog.setContentView(R.layout.menue_handy);
    currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    currentDialog.show();
    
    final SeekBar seekBar = (SeekBar) currentDialog.findViewById(R.id.seekBar1);
    final TextView textView1 = (TextView) currentDialog.findViewById(R.id.textView1);
	      
	Button minusbutton = (Button)currentDialog.findViewById(R.id.button2);
	Button plusbutton =(Button)currentDialog.findViewById(R.id.button3);
	Button ok =(Button)currentDialog.findViewById(R.id.Button01);
	      
	seekBar.setMax(2000);
	      
	ImageView surface = (ImageView) findViewById(R.id.ImageView01);
	
	final int w = surface.getWidth();
	      
	int seekhoehe = 0;
	String shoehe = getPreference("bild_hoehe");
	if(shoehe == null || shoehe.isEmpty() || shoehe.equals("0")) {
	  // Starts at the saved height, or 1240 when unset.
	  seekhoehe = 1240;
	} else {
	  seekhoehe = Integer.valueOf( shoehe );
	}
	      
	 textView1.setText(seekhoehe + "");
	 seekBar.setProgress(seekhoehe);
	 
	 ok.setOnClickListener( new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			String text = textView1.getText().toString();
			Log.w("Log Bild höhe: ", text);
			MainActivity.putPreference("bild_hoehe", text);
			      
			currentDialog.dismiss();
			      
		}

      });
	       
    plusbutton.setOnClickListener( new View.OnClickListener() {

  		@Override
  		public void onClick(View arg0) {
  			
  			
  			// Steps the height by one, for example 1240 to 1241, unless the shown value is 0 or
  			// less.
  			int hoehe = Integer.valueOf(textView1.getText().toString());
						
			if(hoehe <= 0) {
						
			  textView1.setText("0");
			} else {
				hoehe = hoehe + 1;
				textView1.setText( hoehe+ "");     
						
			    seekBar.setProgress(hoehe);
								
				ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
				
				surfaceImage.getLayoutParams().height = hoehe;
				surfaceImage.getLayoutParams().width = w;
				surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
				
				surfaceImage.setVisibility( ImageView.GONE );
				surfaceImage.setVisibility( ImageView.VISIBLE );
			}

  		}

        });
      
      minusbutton.setOnClickListener( new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			
    			
    			int hoehe = Integer.valueOf(textView1.getText().toString());
						
    			if(hoehe <= 0) {
    						
    			  textView1.setText("0");
    			} else {
    				hoehe = hoehe - 1;
    				textView1.setText( hoehe+ "");     
    						
    			    seekBar.setProgress(hoehe);
    				
    				ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
    				
    				surfaceImage.getLayoutParams().height = hoehe;
    				surfaceImage.getLayoutParams().width = w;
    				surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
    				
    				surfaceImage.setVisibility( ImageView.GONE );
    				surfaceImage.setVisibility( ImageView.VISIBLE );
    			}

    		}

          });
     
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }
        
        @Override
        public void onProgressChanged(SeekBar sbar, int arg1, boolean arg2) {
          // Applies the dragged height against the width captured when the dialog opened.
          int hoehe = arg1;
		  
		  ImageView surfaceImage = (ImageView) findViewById(R.id.ImageView01);
		  
		  surfaceImage.getLayoutParams().height = hoehe;
		  surfaceImage.getLayoutParams().width = w;
		  surfaceImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
		  surfaceImage.setVisibility( ImageView.GONE );
		  surfaceImage.setVisibility( ImageView.VISIBLE );
	      
	      textView1.setText(arg1 + "");
            
        }
      });
      
    }
    
  /**
   * Same pattern for the frame width, saved as handy_breite; the frame height is held at its
   * measured size.
   */
  public final void showPhoneWidthDialog() {
	  
	    
	    currentDialog = new Dialog(MainActivity.this);
	    currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    currentDialog.getWindow().setFlags(
	        WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    currentDialog.setContentView(R.layout.menue_handy);
	    currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    currentDialog.show();
	    
	    final SeekBar seekBar = (SeekBar) currentDialog.findViewById(R.id.seekBar1);
	    final TextView textView1 = (TextView) currentDialog.findViewById(R.id.textView1);
		      
	    Button minusbutton = (Button)currentDialog.findViewById(R.id.button2);
		Button plusbutton =(Button)currentDialog.findViewById(R.id.button3);
		Button ok =(Button)currentDialog.findViewById(R.id.Button01);
		      
		seekBar.setMax(2000);
		      
		RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.imVekw1);
		
		final int h = phoneLayout.getHeight();
		      
		int seekbreite = 0;
		String sbreite = getPreference("handy_breite");
		if(sbreite == null || sbreite.isEmpty() || sbreite.equals("0")) {
		  // Starts at the saved frame width, or 900 when unset.
		  seekbreite = 900;
		} else {
		  seekbreite = Integer.valueOf( sbreite );
		}
		      
		 textView1.setText(seekbreite + "");
		 seekBar.setProgress(seekbreite);
		 
		 ok.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String text = textView1.getText().toString();
				Log.w("Log Bild höhe: ", text);
				MainActivity.putPreference("handy_breite", text);
				      
				currentDialog.dismiss();
				      
			}

	      });
		       
	    plusbutton.setOnClickListener( new View.OnClickListener() {

	  		@Override
	  		public void onClick(View arg0) {
	  			
	  			
	  			int breite = Integer.valueOf(textView1.getText().toString());
							
				if(breite <= 0) {
							
				  textView1.setText("0");
				} else {
					breite = breite + 1;
					textView1.setText( breite+ "");     
							
				    seekBar.setProgress(breite);
					
					RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
					
					// Every resize also sets the top margin to 250, as onCreate does, so the frame
					// stays in place.
					surface.getLayoutParams().height = h;
					surface.getLayoutParams().width = breite;
					((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
					
					surface.setVisibility( ImageView.GONE );
					surface.setVisibility( ImageView.VISIBLE );
				}

	  		}

	        });
	      
	      minusbutton.setOnClickListener( new View.OnClickListener() {

	    		@Override
	    		public void onClick(View arg0) {
	    			
	    			
	    			int breite = Integer.valueOf(textView1.getText().toString());
				    			
	    			if(breite <= 0) {
	    			    			
	    			  textView1.setText("0");
	    			} else {
	    				breite = breite - 1;
	    				textView1.setText( breite+ "");     
	    						
	    			    seekBar.setProgress(breite);
	    				
	    			    RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
						
						surface.getLayoutParams().height = h;
						surface.getLayoutParams().width = breite;
						((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
						
						surface.setVisibility( ImageView.GONE );
						surface.setVisibility( ImageView.VISIBLE );
	    			}

	    		}

	          });
	     
	      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        
	        @Override
	        public void onStopTrackingTouch(SeekBar arg0) {
	        }
	        
	        @Override
	        public void onStartTrackingTouch(SeekBar arg0) {
	        }
	        
	        @Override
	        public void onProgressChanged(SeekBar sbar, int arg1, boolean arg2) {
	          
	        	int breite = arg1;
		          
	        	RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
				
				surface.getLayoutParams().height = h;
				surface.getLayoutParams().width = breite;
				((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
				
				surface.setVisibility( ImageView.GONE );
				surface.setVisibility( ImageView.VISIBLE );
					
		        textView1.setText(arg1 + "");
	            
	        }
	      });
	      
	    }
  
  
  /**
   * Frame height counterpart, saved as handy_hoehe, with the width held at its measured size.
   */
  public final void showPhoneHeightDialog() {
      
      
      currentDialog = new Dialog(MainActivity.this);
      currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      currentDialog.getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      currentDialog.setContentView(R.layout.menue_handy);
      currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      currentDialog.show();
      
      final SeekBar seekBar = (SeekBar) currentDialog.findViewById(R.id.seekBar1);
      final TextView textView1 = (TextView) currentDialog.findViewById(R.id.textView1);
      
      Button minusbutton = (Button)currentDialog.findViewById(R.id.button2);
      Button plusbutton =(Button)currentDialog.findViewById(R.id.button3);
      Button ok =(Button)currentDialog.findViewById(R.id.Button01);
      
      seekBar.setMax(2000);
      
      RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.imVekw1);
      final int w = phoneLayout.getWidth();
      
      int seekhoehe = 0;
      String shoehe = getPreference("handy_hoehe");
	  if(shoehe == null || shoehe.isEmpty() || shoehe.equals("0")) {
	    // Starts at the saved frame height, or 1600 when unset.
	    seekhoehe = 1600;
	  } else {
		seekhoehe = Integer.valueOf( shoehe );
	  }
      
	  textView1.setText(seekhoehe + "");
      seekBar.setProgress(seekhoehe);
     
      ok.setOnClickListener( new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			String text = textView1.getText().toString();
			Log.w("Log Bild höhe: ", text);
			MainActivity.putPreference("handy_hoehe", text);
			      
			currentDialog.dismiss();
			      
		}

      });
      
      plusbutton.setOnClickListener( new View.OnClickListener() {

  		@Override
  		public void onClick(View arg0) {
  			
  			
  			int hoehe = Integer.valueOf(textView1.getText().toString());
						
			if(hoehe <= 0) {
						
			  textView1.setText("0");
			} else {
				hoehe = hoehe + 1;
				textView1.setText( hoehe+ "");     
						
			    seekBar.setProgress(hoehe);
				
				RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
				
				surface.getLayoutParams().height = hoehe;
				surface.getLayoutParams().width = w;
				((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
				
				surface.setVisibility( ImageView.GONE );
				surface.setVisibility( ImageView.VISIBLE );
			}

  		}

        });
      
      minusbutton.setOnClickListener( new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			
    			
    			int hoehe = Integer.valueOf(textView1.getText().toString());
			    			
    			if(hoehe <= 0) {
    			    			
    			  textView1.setText("0");
    			} else {
    				hoehe = hoehe - 1;
    				textView1.setText( hoehe+ "");     
    						
    			    seekBar.setProgress(hoehe);
    				
    			    RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
					
					surface.getLayoutParams().height = hoehe;
					surface.getLayoutParams().width = w;
					((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
					
					surface.setVisibility( ImageView.GONE );
					surface.setVisibility( ImageView.VISIBLE );
    			}

    		}

          });
     
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }
        
        @Override
        public void onProgressChanged(SeekBar sbar, int arg1, boolean arg2) {
          
        	int hoehe = arg1;
	          
        	RelativeLayout surface = (RelativeLayout) findViewById(R.id.imVekw1);
			
			surface.getLayoutParams().height = hoehe;
			surface.getLayoutParams().width = w;
			((MarginLayoutParams) surface.getLayoutParams()).topMargin = 250;
			
			surface.setVisibility( ImageView.GONE );
			surface.setVisibility( ImageView.VISIBLE );
				
	        textView1.setText(arg1 + "");
            
        }
      });
      
    }
  
  /**
   * Edits the picture's top margin from 0 to 300 pixels, saved as bild_hoehe_einstellen; changes
   * go through setLayoutParams, so they apply at once.
   */
  public final void showImageMarginDialog() {
      
      
      currentDialog = new Dialog(MainActivity.this);
      currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      currentDialog.getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      currentDialog.setContentView(R.layout.menue_handy);
      currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      currentDialog.show();
      
      final SeekBar seekBar = (SeekBar) currentDialog.findViewById(R.id.seekBar1);
      final TextView textView1 = (TextView) currentDialog.findViewById(R.id.textView1);
      
      Button minusbutton = (Button)currentDialog.findViewById(R.id.button2);
      Button plusbutton =(Button)currentDialog.findViewById(R.id.button3);
      Button ok =(Button)currentDialog.findViewById(R.id.Button01);
            
      //Positionieren
 	  ImageView imageView01 = (ImageView) findViewById(R.id.ImageView01);
      MarginLayoutParams marginParams01 = (MarginLayoutParams) imageView01.getLayoutParams();
         
      // Starts from the saved margin, or the current one when unset, as onCreate does.
      int margin01 = marginParams01.topMargin;
        
      String bildhoeheeinstellen = MainActivity.getPreference("bild_hoehe_einstellen");
	  if(bildhoeheeinstellen == null || bildhoeheeinstellen.isEmpty() || bildhoeheeinstellen.equals("0")) {
	    margin01 = marginParams01.topMargin;
	  } else {
		margin01 = Integer.valueOf( bildhoeheeinstellen );
	  }
	  
	  textView1.setText(margin01 + "");
	  // The max is set before the progress, so a saved margin such as 250 is not clipped to the
	  // seek bar's default max of 100.
	  seekBar.setMax(300);
	  seekBar.setProgress(margin01);
      
      ok.setOnClickListener( new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			String text = textView1.getText().toString();
			Log.w("Log Bild höhe: ", text);
			MainActivity.putPreference("bild_hoehe_einstellen", text);
			      
			currentDialog.dismiss();
			      
		}

      });
      
      plusbutton.setOnClickListener( new View.OnClickListener() {

  		@Override
  		public void onClick(View arg0) {
  			
  			
  			// Steps the margin by one, for example 40 to 41, unless the shown value is 0 or less.
  			int abstand = Integer.valueOf(textView1.getText().toString());
						
			if(abstand <= 0) {
						
			  textView1.setText("0");
			} else {
				abstand = abstand + 1;
				textView1.setText( abstand+ "");     
						
			    seekBar.setProgress(abstand);
				
			    ImageView imageView01 = (ImageView) findViewById(R.id.ImageView01);
		        MarginLayoutParams marginParams01 = (MarginLayoutParams) imageView01.getLayoutParams();
		
				marginParams01.setMargins(0, abstand, 0, 0);
				imageView01.setLayoutParams(marginParams01);

			}

  		}

        });
      
      minusbutton.setOnClickListener( new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			
    			
    			int abstand = Integer.valueOf(textView1.getText().toString());
			    			
    			if(abstand <= 0) {
    			    			
    			  textView1.setText("0");
    			} else {
    				abstand = abstand - 1;
    				textView1.setText( abstand+ "");     
    						
    			    seekBar.setProgress(abstand);
    				
    			    ImageView imageView01 = (ImageView) findViewById(R.id.ImageView01);
    		        MarginLayoutParams marginParams01 = (MarginLayoutParams) imageView01.getLayoutParams();
    		
    				marginParams01.setMargins(0, abstand, 0, 0);
    				imageView01.setLayoutParams(marginParams01);

    			}

    		}

          });
      
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
		public void onStopTrackingTouch(SeekBar arg0) {
        }
        
        public void onStartTrackingTouch(SeekBar arg0) {
        }
        
        public void onProgressChanged(SeekBar sbar, int arg1, boolean arg2) {
	        
        	//Positionieren
 		    ImageView imageView01 = (ImageView) findViewById(R.id.ImageView01);
		    MarginLayoutParams marginParams01 = (MarginLayoutParams) imageView01.getLayoutParams();
     		
     		marginParams01.setMargins(0, arg1, 0, 0);
			imageView01.setLayoutParams(marginParams01);

			textView1.setText(arg1 + "");
			imageView01.setVisibility(ImageView.GONE);
			imageView01.setVisibility(ImageView.VISIBLE);
            
        }
      });
      
    }
  
  /**
   * Opens the title menu. Its buttons lead to the title editor, color picker, size slider and font
   * list, and its close button dismisses it.
   */
  public final void showFontDialog() {
      
      
      currentDialog = new Dialog(MainActivity.this);
      currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      currentDialog.getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      currentDialog.setContentView(R.layout.menue_schrift);
      currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      currentDialog.show();  

      //close button
      ((Button)currentDialog.findViewById(R.id.button1)).setOnClickListener(new DismissListener());
      
      //title text
      ((Button)currentDialog.findViewById(R.id.button2)).setOnClickListener(new TitleEditListener());
      
      //title color
      ((Button)currentDialog.findViewById(R.id.button3)).setOnClickListener(new TitleColorListener());
      
      //title font groesse
      ((Button)currentDialog.findViewById(R.id.button4)).setOnClickListener(new TitleSizeListener());
      
      //font type
      ((Button)currentDialog.findViewById(R.id.button5)).setOnClickListener(new FontPickerListener());
      
    }
    
    /**
     * Closes whichever dialog currentDialog holds at click time, so it also serves the font list
     * dialog that replaces the menu.
     */
    private class DismissListener implements View.OnClickListener {
      
      @Override
      public void onClick(View v)
      {
          currentDialog.dismiss();
          
      }
    };
    
    /**
     * Swaps the settings menu for the picture width dialog. Dismissing first leaves one dialog on
     * screen, and currentDialog then points at the new one.
     */
    private class ImageWidthListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v)
        {
            currentDialog.dismiss();
            
            showImageWidthDialog();
            
        }
    };
    
    // switches the output format between JPG and PNG
    private class FormatToggleListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v)
        {
            // The button label is the state: JPG switches to PNG and anything else to JPG. Only
            // the preference changes; fileExtension is updated when createImages or onCreate next
            // reads it, so a picture picked before then still uses the old suffix.
            if (((Button)currentDialog.findViewById(R.id.Button02)).getText().toString().equals("JPG")) {
                ((Button)currentDialog.findViewById(R.id.Button02)).setText("PNG");
                MainActivity.putPreference("bild_endung_einstellen", ".png");
            } else {
                ((Button)currentDialog.findViewById(R.id.Button02)).setText("JPG");
                MainActivity.putPreference("bild_endung_einstellen", ".jpg");
            }
        }
    };
    
    /**
     * Replaces the title menu with the title editor.
     */
    private class TitleEditListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v)
        {
            currentDialog.dismiss();
            
            showTitleEditor();
            
        }
    };
    
	    /**
	     * Shows a seek bar from 0 to 50 sp with a label. Dragging previews the size on the label
	     * and the title, and OK saves the label value as titel_groesse. The title menu stays open
	     * beneath.
	     */
	    private class TitleSizeListener implements View.OnClickListener {
	        
	        @Override
	        public void onClick(View v)
	        {
	            
	            String sgroesse = getPreference("titel_groesse");
	    		int textsize2 = 15;
	    		if(sgroesse == null || sgroesse.isEmpty() || sgroesse.equals("0")) {
	    			textsize2 = 15;
	    			} else {
	    				textsize2 = Integer.valueOf( sgroesse );
	    		}
	    		
	    		// First resets the title to the saved size, so a previewed but unsaved size from
	    		// an earlier visit is dropped.
	    		titleView.setTextSize( TypedValue.COMPLEX_UNIT_SP , textsize2);
	        	
	        	AlertDialog.Builder dia = new AlertDialog.Builder(MainActivity.this);
	        	
	        	final SeekBar input = new SeekBar(MainActivity.this);
	        	input.setMax(50);
	        	
	        	LinearLayout llLayout = new LinearLayout(MainActivity.this);
	        	llLayout.setOrientation(LinearLayout.VERTICAL);

	    	   
	    	   final TextView tv = new TextView(MainActivity.this);
	    	   tv.setText(textsize2 + "");
	    	   tv.setPadding(10, 10, 10, 10);

	    	   // Progress is set before the listener is attached, so this initial value resizes
	    	   // nothing.
	    	   input.setProgress(textsize2);

	    	   llLayout.addView(input);
	    	   llLayout.addView(tv);
	    	   dia.setView(llLayout); 
	        	
	    	 //SeekBar Ereignissteuerung
	    	   input.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    	     @Override
	    	     public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
	    	      tv.setText(progresValue + "");
	    	      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, progresValue);
	    	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, progresValue);
	    	     }

	    	     @Override
	    	     public void onStartTrackingTouch(SeekBar seekBar) {
	    	     }

	    	     @Override
	    	     public void onStopTrackingTouch(SeekBar seekBar) {
	    	     }
	    	});
	    	   
	    	   dia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		   public void onClick(DialogInterface dialog, int which) {
	    			
	    			Log.w("Log Titel größe: ", tv.getText().toString());
	    			MainActivity.putPreference("titel_groesse", tv.getText().toString());
	    			// Applies the chosen value so the title matches what was just saved.
	    			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.valueOf( tv.getText().toString() ));
	    			
	    		    dialog.dismiss();
	    		   }
	    		});
	    		
	    		// There is no negative button; closing by back keeps the previewed size on screen
	    		// until this dialog is opened again and resets it.
	    		dia.create().show();
	        }
	    };
	    
	    
	    /**
	     * Swaps the settings menu for the frame width dialog.
	     */
	    private class PhoneWidthListener implements View.OnClickListener {
	        
	        @Override
	        public void onClick(View v)
	        {
	            currentDialog.dismiss();
	            
	            showPhoneWidthDialog();
	            
	        }
	    };
	    
	    /**
	     * Swaps the settings menu for the frame height dialog.
	     */
	    private class PhoneHeightListener implements View.OnClickListener {
	        
	        @Override
	        public void onClick(View v)
	        {
	            currentDialog.dismiss();
	            
	            showPhoneHeightDialog();
	            
	        }
	    };
	    
	    /**
	     * Swaps the settings menu for the picture margin dialog.
	     */
	    private class ImageMarginListener implements View.OnClickListener {
	        
	        @Override
	        public void onClick(View v)
	        {
	            currentDialog.dismiss();
	            
	            showImageMarginDialog();
	            
	        }
	    };
	    
	    /**
	     * Swaps the settings menu for the picture height dialog.
	     */
	    private class ImageHeightListener implements View.OnClickListener {
	        
	        @Override
	        public void onClick(View v)
	        {
	            currentDialog.dismiss();
	            
	            showImageHeightDialog();
	            
	        }
	    };
	    
	    
		    /**
		     * Closes the title menu and opens the color picker for the title color key.
		     */
		    private class TitleColorListener implements View.OnClickListener {
		        
		        @Override
		        public void onClick(View v)
		        {
		            currentDialog.dismiss();
		            
		            pickColor("lade_farbe_titel");
		            
		        }
		    };
		    
		    /**
		     * Replaces the title menu with a list of the files in the assets fonts folder. Tapping
		     * one applies it to the title at once and saves its name as titel_font; the dialog
		     * stays open until its close button.
		     */
		    private class FontPickerListener implements View.OnClickListener {
		        
		        @Override
		        public void onClick(View v)
		        {
		            currentDialog.dismiss();
		            
		            currentDialog = new Dialog(MainActivity.this);
		            currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		            currentDialog.getWindow().setFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		            currentDialog.setContentView(R.layout.menue_schrift_font);
		            currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		            currentDialog.show();  

		            final ListView listView = (ListView)currentDialog.findViewById(R.id.listView1);
		            
		            AssetManager am = getResources().getAssets();
		    		String files[] = null;
		    		try {
		    			files = am.list("fonts");
		    		} catch (IOException e) {
		    			e.printStackTrace();

		    		}
		    		   		
		    		ArrayAdapter<String> adapter = new ArrayAdapter<String>( MainActivity.this, android.R.layout.simple_list_item_1 , android.R.id.text1 , files);
		    		listView.setAdapter(adapter);
		    		
		    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    		    public void onItemClick(AdapterView<?> adapter,  //The AdapterView where the click happened.
		    		            View v,                                  //The view within the AdapterView that was clicked.
		    		            int position,                            //The position of the view in the adapter.
		    		            long arg3) 
		    		      {
		    		         // Items are asset file names, so joining "fonts/" gives the asset
		    		         // path, as onCreate does when it loads titel_font.
		    		         String fontName = (String) listView.getItemAtPosition(position);
		    		         
		    		         Typeface tif2= Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
		    		         titleView.setTypeface(tif2);
		    		         
		    				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		    				SharedPreferences.Editor editor = sharedPreferences.edit();

		    				editor.putString("titel_font", fontName);
		    				editor.commit();
		    		         
		    		      }
		    		});  	
		            
		            ((Button)currentDialog.findViewById(R.id.button1)).setOnClickListener(new DismissListener());
		            
		        }
		    };
    
    
    /**
     * Opens ColorPickerDialog starting from the color stored under the given key. On selection the
     * color is saved under that key as a #rrggbb string and applied either to the title text or to
     * all three background views.
     */
    private void pickColor(final String variable) {
	  	
		String colorString = readColor(variable);
		int color = Color.parseColor(colorString);
		
		ColorPickerDialog colorDialog = new ColorPickerDialog(this, color,
				variable, new ColorPickerDialog.ColorPickerListener() {
					@Override
					public void onColorSelected(int color,String variable) {

						// Drops the first two hex digits, the alpha byte of an opaque color:
						// 0xff336699 gives "ff336699" and so "#336699".
						String hex = "#"
								+ Integer.toHexString(color).substring(2);
						
						MainActivity.putPreference(variable , hex);

						if (variable.equals("lade_farbe_titel")) {

							titleView.setTextColor(Color.parseColor(hex));
						}
						if (variable.equals("lade_farbe_hintergrund")) {

							screenLayout.setBackgroundColor(Color.parseColor(hex));
							titleView.setBackgroundColor(Color.parseColor(hex));
							backgroundLayout.setBackgroundColor(Color.parseColor(hex));
						}
					}
		});



		colorDialog.show();
	}
	
	
	  /**
	   * Returns the stored color string. An empty value, or an error while reading, yields black
	   * for the title key and white for the background key, and that default is saved for next
	   * time; other keys get no default.
	   */
	  private String readColor(String key) {
			// Read an existing color setting from the shared preferences
			String color = "";
			try {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				color = prefs.getString(key, "");
				if (color.equals("")) {
					if (key.equals("lade_farbe_titel")) {
						putPreference(key, "#000000");
						color = "#000000";
					}

					if (key.equals("lade_farbe_hintergrund")) {
						putPreference(key, "#ffffff");
						color = "#ffffff";
					}
				}

				return color;
			} catch (Exception e) {
				// fall back to the default colors
				if (key.equals("lade_farbe_titel")) {
					putPreference(key, "#000000");
					color = "#000000";
				}

				if (key.equals("lade_farbe_hintergrund")) {
					putPreference(key, "#ffffff");
					color = "#ffffff";
				}

				return color;
			}
		}

	/**
	 * Background color picker, reached by tapping the background layout.
	 */
	public final void pickBackgroundColor() {

		pickColor("lade_farbe_hintergrund");
	}
    
   private static void loadList( ArrayList  list, String groupName ) {
		 
		 list.clear();
		 
		 // The list lives in its own preference file named groupName, opened as private.
		 // It holds "count" plus the keys "String0" to "String<count-1>". The list is
		 // cleared first, and a missing key adds null.
		 SharedPreferences prefs = appContext.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		 
		 int count = prefs.getInt("count", 0);
		 
		 for ( int i = 0; i < count; i++ ) {
			 
			 // A read that throws is skipped, so the list then holds fewer than count items.
			 try {  
			 
			 list.add( prefs.getString("String" + i, null) );
			 
			  } catch (Exception ex) {
			   }
		 
		 }		 
	 }
	 
	 /**
	  * Writes count and one String key per position into the groupName file, the layout loadList
	  * reads. An item equal to "INSERTED ELEMENT" is not written, so its key keeps what an earlier
	  * save stored or stays absent, and loadList then adds null there. Keys past count from a
	  * longer earlier list remain but are never read.
	  */
	 public static void saveList( ArrayList list, String groupName ) {
		 
		 try {
		 
         SharedPreferences.Editor editor = appContext.getSharedPreferences(groupName, Context.MODE_PRIVATE).edit();
         int count = list.size();
         editor.putInt("count", count);
         for ( int i = 0; i < count; i++ ) {
        	 // The cast expects every item to be a String. Any exception ends the save before
        	 // commit, so nothing from this call is stored.
        	 String rueck = (String) list.get(i);
             if(!rueck.equals("INSERTED ELEMENT")) { 
             editor.putString("String" + i, rueck);
          }
         }
         editor.commit();
         
		 } catch (Exception ex) { }
		 
	 }
	 
	 /**
	  * Reloads the format setting, hides the controls and starts saveTask, which captures one file
	  * per entry and shows the controls again at the end. The method returns at once; the work
	  * runs later through the Handler.
	  */
	 public final void createImages() {
		//Bild Endung laden
		    String bildendung = loadPreference("bild_endung_einstellen");
		    // Reloading here lets a format change made in the settings menu apply to this run.
		    if(bildendung == null || bildendung.isEmpty() || bildendung.equals("0")) {
			    	fileExtension = ".jpg";
				} else {
					fileExtension = bildendung;
			}
			
			 // INVISIBLE controls keep their space, so the layout does not shift, and they are
			 // absent from the capture of iw1. VISIBLE later restores them.
			 ImageView imageView8 = (ImageView) findViewById(R.id.imageView8);
			 imageView8.setVisibility(View.INVISIBLE);
			 
			 ImageView button2 = (ImageView) findViewById(R.id.button2);
			 button2.setVisibility(View.INVISIBLE);
			 
			 ListView thumbnailList = (ListView) findViewById(R.id.listView1);
			 thumbnailList.setVisibility(View.INVISIBLE);
			 
			 ImageView imageView02 = (ImageView) findViewById(R.id.ImageView02);
			 imageView02.setVisibility(View.INVISIBLE);
			 
			 ImageView imageView03 = (ImageView) findViewById(R.id.ImageView03);
			 imageView03.setVisibility(View.INVISIBLE);
		 // Reset so the new task keeps reposting until its last entry.
		 creationDone = false;
		 final TextView t1 = (TextView)findViewById(R.id.textView1);
		 // Entry count fixed at the start; entries added during the run are not captured.
		 final int count = imageNames.size();
		 
		 handler = new Handler();
		 final ImageView myImageView = (ImageView) findViewById(R.id.ImageView01);
		 

		
		 // Writes one capture per list position. The first runs 100 ms after the call and each
		 // further one 2000 ms after the previous, with position going from 0 up to count - 1.
		 // The controls stay hidden until the last position is written.
		 saveTask = new Runnable() {
				 
			 
			 // Position of the next entry to capture, kept in the task itself across reposts.
			 int position = 0;
			 
			 
			 @Override
			public void run() {
				
				String databeschreibung = MainActivity.getPreference("beschreibung_" + position );
	    		Log.w("Log String neu: ", databeschreibung);
	    		
	    		// Here "fehler", the read-error value, falls back to "Titel", while a stored "0"
	    		// is shown as text.
	    		if(databeschreibung == null || databeschreibung.isEmpty() || databeschreibung.equals("fehler")) {
	    			t1.setText("Titel");
	    		} else {
	    			t1.setText(databeschreibung);
	    		}
				
				// If the entry has no readable picture, decodeFile returns null and the view is
				// cleared, so that capture shows the frame without a picture.
				Bitmap selectedBitmap = BitmapFactory.decodeFile( new File(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + position + fileExtension).getAbsolutePath() );
				myImageView.setImageBitmap(selectedBitmap);
					
					  View v1 = findViewById(R.id.iw1);
						
					try {	
						// On the first capture captureView is still null and the exception is
						// caught. Later, this drops the old cache so getDrawingCache below builds
						// a fresh one from the current title and picture.
						captureView.setDrawingCacheEnabled(false);
					} catch (Exception ex) {
							
					}		
						
					captureView = v1;
				    captureView.refreshDrawableState();
					
					//AFTER refreshDrawableState(), call setDrawingCacheEnabled(true)
					captureView.setDrawingCacheEnabled(true);
						
					//call this to get bitmap
					screenshotBitmap = captureView.getDrawingCache();
		
					FileOutputStream fos = null;
						    	
					//Speicher Dateinamen definieren
					String currentDateTimeString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
					
					try {
						// Captures are named by the current date and time in the default locale
						// format, unlike entry pictures, which are named by index.
						fos = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "/" + folderName + "/" + currentDateTimeString + fileExtension);
						if(fileExtension.equals(".png")) {
							screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						} else {
							screenshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						}
					
					} catch (Exception e) {
							e.printStackTrace();
					} finally { 
							if (fos != null) {
								try {
										fos.close();
									} catch (IOException e) {
									e.printStackTrace();
								}
							}
					} 
		       
			 // Shows the path of each file as it is written.
			 Toast.makeText(getApplicationContext(),  "Create: " + folderName + "/" + currentDateTimeString + fileExtension, Toast.LENGTH_LONG).show();
		       
			   position++;
			   
			   // count is the list size when the run started. With three entries, position reaches 3
			   // after the third capture and the chain stops. At least one run always happens, so an
			   // empty list still captures position 0 once.
			   if(position > count - 1) {
				   creationDone = true;
				   
				   ImageView imageView8 = (ImageView) findViewById(R.id.imageView8);
					imageView8.setVisibility(View.VISIBLE);
					
					ImageView button2 = (ImageView) findViewById(R.id.button2);
					button2.setVisibility(View.VISIBLE);
					
					ListView thumbnailList = (ListView) findViewById(R.id.listView1);
					thumbnailList.setVisibility(View.VISIBLE);
					
					ImageView imageView02 = (ImageView) findViewById(R.id.ImageView02);
					imageView02.setVisibility(View.VISIBLE);
					
					ImageView imageView03 = (ImageView) findViewById(R.id.ImageView03);
					imageView03.setVisibility(View.VISIBLE);
			   }
			   
			   // Reposting until done spaces the captures 2000 ms apart; with three entries, files
			   // are written about 100, 2100 and 4100 ms after the call.
			   if(creationDone == false) {
				   
				   handler.postDelayed(this, 2000);
			   }
				
			}
			 
			 
		};
		
		// Starts the chain; every later run is posted by the task itself.
		handler.postDelayed(saveTask, 100);
		
	}
	 
	 
	 
	 /**
	  * Hides the controls, captures iw1 once to a file named Teilen_ plus the date and time, shows
	  * the controls again and offers the file through a share chooser. All of it runs in this one
	  * call.
	  */
	 public final void shareImage() {
		
		ImageView imageView8 = (ImageView) findViewById(R.id.imageView8);
		// INVISIBLE keeps the controls' space, so the captured layout matches the one on screen,
		// only without the controls.
		imageView8.setVisibility(View.INVISIBLE);
		
		ImageView button2 = (ImageView) findViewById(R.id.button2);
		button2.setVisibility(View.INVISIBLE);
		
		ListView thumbnailList = (ListView) findViewById(R.id.listView1);
		thumbnailList.setVisibility(View.INVISIBLE);
		
		ImageView imageView02 = (ImageView) findViewById(R.id.ImageView02);
		imageView02.setVisibility(View.INVISIBLE);
		
		ImageView imageView03 = (ImageView) findViewById(R.id.ImageView03);
		imageView03.setVisibility(View.INVISIBLE);
		
		 View v1 = findViewById(R.id.iw1);
			
		try {	
			// Same cache reset as in createImages; the first call meets a null captureView, and
			// the exception is caught.
			captureView.setDrawingCacheEnabled(false);
		} catch (Exception ex) {
				
		}		
			
		captureView = v1;
	    captureView.refreshDrawableState();
		
		//AFTER refreshDrawableState(), call setDrawingCacheEnabled(true)
		captureView.setDrawingCacheEnabled(true);
			
		//call this to get bitmap
		screenshotBitmap = captureView.getDrawingCache();

		FileOutputStream fos = null;
			    	
		//Speicher Dateinamen definieren
		String currentDateTimeString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		
		
		try {
			// Same timestamp naming as createImages with the prefix Teilen_, which keeps shared
			// captures apart from series captures.
			fos = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator  + "/" + folderName + "/Teilen_" + currentDateTimeString + fileExtension);
			
			if(fileExtension.equals(".png")) {
				screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				screenshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		
		} catch (Exception e) {
				e.printStackTrace();
		} finally { 
				if (fos != null) {
					try {
							fos.close();
						} catch (IOException e) {
						e.printStackTrace();
					}
				}
		} 
		
		ImageView imageView81 = (ImageView) findViewById(R.id.imageView8);
		imageView81.setVisibility(View.VISIBLE);
		
		ImageView button21 = (ImageView) findViewById(R.id.button2);
		button21.setVisibility(View.VISIBLE);
		
		ListView thumbnailList1 = (ListView) findViewById(R.id.listView1);
		thumbnailList1.setVisibility(View.VISIBLE);
		
		ImageView imageView021 = (ImageView) findViewById(R.id.ImageView02);
		imageView021.setVisibility(View.VISIBLE);
		
		ImageView imageView031 = (ImageView) findViewById(R.id.ImageView03);
		imageView031.setVisibility(View.VISIBLE);
		
		 //share image
		Uri teilenUri = Uri.fromFile( new File(Environment.getExternalStorageDirectory() + File.separator  + "/" + folderName + "/Teilen_" + currentDateTimeString + fileExtension) );
        // The share intent carries a file URI built from the same path the capture was written to.
        Intent share = new Intent(Intent.ACTION_SEND);
  	    share.putExtra(Intent.EXTRA_STREAM, teilenUri);
  	    share.setType("image/*");
  	    startActivity(Intent.createChooser(share, "Share Image:"));
		
		
	}
	 
}
