/*
 * Shows a form where the user picks a patient, a day and an hour from spinners and fills five text
 * fields. As two of the fields are typed, they tint their background green or red. A button
 * gathers the text into a confirmation dialog. onCreate does all the wiring once: it reads ip from
 * the last contacts row of data_seting.db, fills the patient spinner from the contact table of
 * data_sick_online1.db, and attaches the text watchers and click listeners. The watchers keep
 * their last parsed numbers in har and nabz. The add button rescans the contact table to set ncode
 * for the chosen name.
 */
package com.valretro.his_sick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class main_hisrtory extends Activity {
	String tel="0";
	/**
	 * Column 1 of the last row of contacts in data_seting.db, read once in onCreate; it stays null
	 * if that read fails.
	 */
	String ip;
    private data_seting dbset;
	EditText ethararat;
	EditText etnabz;
	EditText etsys;
	EditText etdia;
	EditText ettanafos; 
	Spinner sproz;
	Spinner spsaat;
	LinearLayout lin;
	Spinner spnamebimar;
	/**
	 * These hold the last integers parsed from etnabz and ethararat. They start null and are set
	 * to 0 when the first change fails to parse, so the tint checks never unbox null.
	 */
	Integer nabz;
	Integer har;
	/**
	 * Set by the add button to column 2 of the last contact row whose column 1 equals the selected
	 * name; if no row matches, it keeps its value from an earlier click.
	 */
	String ncode;
	/**
	 * Scratch value for the add button's scan; after a full scan it holds column 2 of the final
	 * row, not of the matched one.
	 */
	String NCODEE;
	/**
	 * Gates all tinting; checking it does not retint existing text until that field changes again.
	 */
	CheckBox chnorm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sickhistory);
	      
		// Each cast assumes main_sickhistory has a view of that exact type under that id; a
		// mismatch throws ClassCastException here and the screen never opens.
		Button bt_add=(Button)findViewById(R.id.bt_add_history);
		ImageButton bt_back=(ImageButton)findViewById(R.id.bt_back_history);
		sproz=(Spinner)findViewById(R.id.spi_roz_history);
		spsaat=(Spinner)findViewById(R.id.spi_saat_history);
		spnamebimar=(Spinner)findViewById(R.id.spin_name_history);
		ethararat=(EditText)findViewById(R.id.et_hararat_history);
		etnabz=(EditText)findViewById(R.id.et_nabz_history);
        etsys=(EditText)findViewById(R.id.et_sys_history);
        etdia=(EditText)findViewById(R.id.et_dia_history);
        ettanafos=(EditText)findViewById(R.id.et_tanafos_history);
        chnorm=(CheckBox)findViewById(R.id.ch_normal_history);
        // Only the last row matters, via moveToLast. An empty or missing table makes getString
        // throw, and the empty catch leaves ip null so onCreate can carry on.
        try{
        	SQLiteDatabase  my_db_set  = openOrCreateDatabase("data_seting.db",
                    SQLiteDatabase.OPEN_READWRITE, null);
            Cursor c = my_db_set.rawQuery("SELECT * FROM contacts", null);
            c.moveToLast();
           
            c.getString(0).toString();
            ip=c.getString(1).toString();
            c.close();
            my_db_set.close();}
        catch(Exception xp){}
        // Only onTextChanged does work, and it reparses the whole field text instead of using s,
        // start or count.
        ethararat.addTextChangedListener(new TextWatcher() {
 			public void afterTextChanged(Editable s) {				
 			} 
 			public void beforeTextChanged(CharSequence s,int start, 								
 					int count, int after) { 				
 			} 	
 			public void onTextChanged(CharSequence s,int start, 								
 					int before, int count) { 		
 				try{
 					// Runs on every keystroke. If parsing fails (empty or non-numeric text), har
 					// keeps the value from the previous keystroke, or 0 before any number.
 					har=Integer.parseInt(ethararat.getText().toString()); 
 					}
 				catch(Exception xp){
 					if(har==null){
 					har=0;	
 					} 
 				}
				try{
				// Tinting needs chnorm checked and har to print with at least two characters, so a
				// single digit is skipped. Values 35 to 38 inclusive are green and all others red;
				// 38 falls in the first branch, so the later two cover only above 38 and below 35.
				// Example: typing 3 gives no tint, 37 turns green, and 379 turns red. A tint stays
				// until a later change replaces it.
				if(chnorm.isChecked()){if(har.toString().length()>1){
 					if(har>=35 && har<=38){
 						ethararat.getBackground().setColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY);
 					 					
 					}
 					else if(har>=38){
 						ethararat.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
 					}
 					else if(har<=35){
 						ethararat.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
 					}}}}catch(Exception xp){}
 				 
			}
 		});
	
        etnabz.addTextChangedListener(new TextWatcher() {
 			public void afterTextChanged(Editable s) {				
 			} 
 			public void beforeTextChanged(CharSequence s,int start, 								
 					int count, int after) { 				
 			} 	
 			public void onTextChanged(CharSequence s,int start, 								
 					int before, int count) { 
 				
 				try{
 					nabz=Integer.parseInt(etnabz.getText().toString()); 
 					
 					}
 				catch(Exception xp){
 					if(nabz==null){
 					nabz=0;
 					
 					} 
 				}
 				// Like the temperature field: two or more digits, but a resting pulse of 60 to 100
 				// is green, otherwise red. This handler has no outer try, so an exception from the
 				// checks is not caught here.
 				if(chnorm.isChecked()){if(nabz.toString().length()>1){
 					// Example: 75 and 100 turn green, 101 and 59 turn red, and a lone 8 is not
 					// tinted.
 					if(nabz>=60 && nabz<=100){
 						etnabz.getBackground().setColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY);
 					 					
 					}
 					else if(nabz>=100){
 						etnabz.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
 					}
 					else if(nabz<=60){
 						etnabz.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);		
 					}}}  
 			} 				
 		});
        // The placeholder goes in first so it sits at position 0, which the spinner selects by
        // default and the add button tests for. The list therefore never leaves the spinner empty,
        // even if the database read throws.
        List<String>Spinner_map_list;	
    	Spinner_map_list= new ArrayList<String>();	
		try{
				Spinner_map_list.add("بیمار مورد نظر را انتخاب فرمایید");
	        	SQLiteDatabase  my_contacts_db = openOrCreateDatabase("data_sick_online1.db",
	                    SQLiteDatabase.OPEN_READWRITE, null);
	        	Cursor c1 = my_contacts_db.rawQuery("SELECT * FROM contact", null);
	        	if (c1.moveToFirst()) {
					do {
						String ID = c1.getString((0)).toString();
						String FNAME = c1.getString((1)).toString();
						String NAME_Namayeshi=FNAME;
							// Only rows whose column 2 has at least five characters are offered. A
							// null in column 0, 1 or 2 throws, ending the loop, and keeps just the
							// names added so far.
							if(c1.getString((2)).toString().length()>=5){
							      Spinner_map_list.add(NAME_Namayeshi);
						}
					}	while (c1.moveToNext());}
					c1.close();
					my_contacts_db.close();
					
					}	catch(Exception adf){ } 
		
		ArrayAdapter<String> dataAdapter_spinner_map = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, Spinner_map_list);
		dataAdapter_spinner_map.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnamebimar.setAdapter(dataAdapter_spinner_map);
        
        
        // The placeholder at position 0, then seven day names; nothing checks that a real day was
        // chosen.
        List<String>Spinner_map_list_roz;	
    	Spinner_map_list_roz= new ArrayList<String>();	
				Spinner_map_list_roz.add("روز مورد نظر را انتخاب فرمایید");
				Spinner_map_list_roz.add("شنبه");
				Spinner_map_list_roz.add("یکشنبه");
				Spinner_map_list_roz.add("دوشنبه");
				Spinner_map_list_roz.add("سه شنبه");
				Spinner_map_list_roz.add("چهارشنبه");
				Spinner_map_list_roz.add("پنج شنبه");
				Spinner_map_list_roz.add("جمعه");
				ArrayAdapter<String> dataAdapter_rooz = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, Spinner_map_list_roz);
				dataAdapter_rooz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sproz.setAdapter(dataAdapter_rooz);
				
	        // After the placeholder, position i holds hour i of the day: position 12 is "12-PM"
	        // for noon and position 24 is "12-AM" for midnight.
	        List<String>Spinner_map_list_saat;	
	    	Spinner_map_list_saat= new ArrayList<String>();	
						Spinner_map_list_saat.add("ساعت مورد نظر را انتخاب فرمایید");
						Spinner_map_list_saat.add("01-AM");
						Spinner_map_list_saat.add("02-AM");
						Spinner_map_list_saat.add("03-AM");
						Spinner_map_list_saat.add("04-AM");
						Spinner_map_list_saat.add("05-AM");
						Spinner_map_list_saat.add("06-AM");
						Spinner_map_list_saat.add("07-AM");
						Spinner_map_list_saat.add("08-AM");
						Spinner_map_list_saat.add("09-AM");
						Spinner_map_list_saat.add("10-AM");
						Spinner_map_list_saat.add("11-AM");
						Spinner_map_list_saat.add("12-PM");
						Spinner_map_list_saat.add("01-PM");
						Spinner_map_list_saat.add("02-PM");
						Spinner_map_list_saat.add("03-PM");
						Spinner_map_list_saat.add("04-PM");
						Spinner_map_list_saat.add("05-PM");
						Spinner_map_list_saat.add("06-PM");
						Spinner_map_list_saat.add("07-PM");
						Spinner_map_list_saat.add("08-PM");
						Spinner_map_list_saat.add("09-PM");
						Spinner_map_list_saat.add("10-PM");
						Spinner_map_list_saat.add("11-PM");
						Spinner_map_list_saat.add("12-AM");
						
				ArrayAdapter<String> dataAdapter_saat = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, Spinner_map_list_saat);
				dataAdapter_saat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spsaat.setAdapter(dataAdapter_saat);
				
				bt_add.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						// Always non-null, because the adapter holds at least the placeholder and
						// a spinner with items starts with one selected.
						String namebimar= spnamebimar.getSelectedItem().toString();
						
						// The only input check before the dialog: the patient must not be the
						// placeholder; day, hour and the five fields are not checked.
						if(namebimar.equals("بیمار مورد نظر را انتخاب فرمایید")){
							Toast.makeText(getApplicationContext(), "بیمار مورد نظر را انتخاب فرمایید", Toast.LENGTH_LONG).show();
						}
						else{
								try{
									SQLiteDatabase  my_contacts_db = openOrCreateDatabase("data_sick_online1.db",
							                SQLiteDatabase.OPEN_READWRITE, null);
							        	// This scan does not apply the length filter used when
							        	// filling the spinner. With duplicate names, the last
							        	// matching row's column 2 wins, because every match
							        	// overwrites ncode.
							        	Cursor c1 = my_contacts_db.rawQuery("SELECT * FROM contact", null);
							        	if (c1.moveToFirst()) {
											do {
												String ID = c1.getString((0)).toString();
												String FNAME = c1.getString((1)).toString();
												NCODEE=c1.getString((2)).toString();
												String NAME_Namayeshi=FNAME;
												
													if (namebimar.equals(NAME_Namayeshi)){
														
														ncode=NCODEE;
													}
													
												
											}	while (c1.moveToNext());}
								        	c1.close();
								        	my_contacts_db.close();						        	
										}
								catch(Exception asd){
									// A failed lookup only shows this toast; the dialog below is
									// still built and shown.
									Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
								}
							String namebimar1= spnamebimar.getSelectedItem().toString();
							String rooz= sproz.getSelectedItem().toString();
							String saat= spsaat.getSelectedItem().toString();
							// Raw field text is joined as typed, so an empty field appears as
							// nothing between its label and the next one.
							String hararat="حرارت بدن شما : "+ethararat.getText().toString() +" و نبض بدن شما : "+etnabz.getText().toString()+" و حداکثر فشارخون شما : "+etsys.getText().toString()+" و حداقل فشارخون شما : "+etdia.getText().toString()+" و تنفس شما در دقیقه : "+ettanafos.getText().toString()+" می باشد .";
							AlertDialog.Builder alertdialgbulder=new AlertDialog.Builder(main_hisrtory.this);
							alertdialgbulder.setTitle("اطلاعات علائم حیاتی شما");
							alertdialgbulder.setMessage(hararat);
							alertdialgbulder.setPositiveButton("ارسال به پزشک",new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which) {
										dialog.cancel(); Toast.makeText(getApplicationContext(),"کامل نیست", Toast.LENGTH_SHORT).show();}});
							alertdialgbulder.setNegativeButton("لغو ارسال",new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									} 	});
								alertdialgbulder.show();
							
						}
					}
				});
				// Closes this screen without saving anything.
				bt_back.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						finish();
					}
				});
				
    }
	}
