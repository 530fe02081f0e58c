/*
 * Main menu screen of a patient appointment app. onCreate binds the menu tiles and labels, then
 * reads several private SQLite databases to decide which tiles are enabled, the label text size
 * and colour, the member details to show, the server address and the time of the last booking, and
 * finally wires the click handlers. The booking tile checks connectivity and runs JSONParse, which
 * fetches a JSON reply from a URL built from the stored ip. An empty first entry in the reply
 * means booking is open, and the saved last-booking time is checked again before add_main starts.
 * The fields ip, urlchek and checktime are shared between onCreate, the click handler and the
 * task.
 */
package com.valretro.his_sick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * Every label except TxLogo gets the saved size and colour below; all of them, TxLogo
	 * included, get the bundled typeface.
	 */
	TextView txname, txncode, txpcode, txbime,txdaryaft,txhistory,txonvan,txoname,txopcode,txoncode,txnemodar,txlab,txpat,txsms,txfile,txlisn,txhelp,txsetin,txabut,txexit,TxLogo;
	/**
	 * ip is read from data_seting.db in onCreate; urlchek is rebuilt from it on each booking click
	 * and read by JSONParse.doInBackground.
	 */
	String ip,urlchek;
	data_font dbfont;
	data_dateofsave dbtime;

	RelativeLayout rlgetnobat, rlthistory, rllab, rlpato, rlsms, rlseting, rltnemodar, rldownload, rllistno, rlhelp, rlabut, rlexit;
	LinearLayout lin1, lin2, lin3, lin4, lin5;
public String[] lab,    acept,status;

	/**
	 * Holds the "result" array from the most recent booking-time reply; it is replaced on each
	 * onPostExecute.
	 */
	JSONArray kelidestan = null;
	private static final String json_name = "result";
	/**
	 * Key of the array that onPostExecute reads from the server reply.
	 */
	private static final String json_node_name_1 = "result";
	/**
	 * Length of the last "result" array, set in onPostExecute.
	 */
	public int json_length;
	public String[] json_string_1_all;
	public String app_id_string;
	/**
	 * 1 while the five-minute block after a booking is in force, otherwise 0; it is set in
	 * onCreate and in onPostExecute, and add_main opens only when it is 0.
	 */
	Integer checktime =0;
	/**
	 * Becomes 1 if any member row has a code of five characters or fewer, and stays 1 for the life
	 * of the activity.
	 */
	Integer checkkafil=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// Tiles are looked up first because the flag check just below changes their colour and
		// enabled state.
		rlgetnobat = findViewById(R.id.rlt_getnobat_btn);
		rlthistory = findViewById(R.id.rlt_history_btn);
		rllab = findViewById(R.id.rlt_lab_btn);
		rlpato = findViewById(R.id.rlt_pato_btn);
		rlsms = findViewById(R.id.rlt_sms_btn);
		rlseting = findViewById(R.id.rlt_seting_btn);
		rltnemodar = findViewById(R.id.rlt_nemodar_btn);
		rldownload = findViewById(R.id.rlt_download_btn);
		rllistno = findViewById(R.id.rlt_listnobat_btn);
		rlhelp = findViewById(R.id.rlt_help_btn);
		rlabut = findViewById(R.id.rlt_abut_btn);
		rlexit = findViewById(R.id.rlt_exit_btn);

		try {
			// Reads the last row of the flag table, whose first column is the flag; a missing
			// table or an empty cursor throws and is ignored, which leaves every tile enabled.
			SQLiteDatabase db1 = openOrCreateDatabase("data_flagnoeehis.db", Context.MODE_PRIVATE, null);
			Cursor c1 = db1.rawQuery("SELECT * FROM contact", null);
			c1.moveToLast();
			String flag = c1.getString(0).toString();

			rlgetnobat.setVisibility(View.VISIBLE);
			// A flag of "0" greys out the pato, nemodar and download tiles with a fixed background
			// and disables them, so their click listeners are never reached; any other value
			// leaves them as laid out.
			if(flag.equals("0"))
				{
					rlpato.setBackgroundColor(Color.parseColor("#FFFFCC"));

					rltnemodar.setBackgroundColor(Color.parseColor("#FFFFCC"));
					rldownload.setBackgroundColor(Color.parseColor("#FFFFCC"));

					rlpato.setEnabled(false);
					rltnemodar.setEnabled(false);
					rldownload.setEnabled(false);
					}
				c1.close();
				db1.close();
		}
		catch (Exception ignored){

		}




		TxLogo=findViewById(R.id.Tx_Logo_Main);
		txname = findViewById(R.id.txt_name_main);
		txncode = findViewById(R.id.txt_ncode_main);
		txpcode = findViewById(R.id.txt_pcode_main);
		txbime = findViewById(R.id.txt_bime_main);
		txdaryaft = findViewById(R.id.txt_daryaft_main);
		txhistory= findViewById(R.id.tv_history_main);
		txonvan= findViewById(R.id.tv_onvan_main);
		txoname= findViewById(R.id.tv_name_main);

		txopcode= findViewById(R.id.tv_pcode_main);
		txoncode= findViewById(R.id.tv_ncode_main);
		txlab= findViewById(R.id.tv_lab_main);
		txpat= findViewById(R.id.tv_pat_main);

		txsms= findViewById(R.id.tv_sms_main);
		txnemodar= findViewById(R.id.tv_nemodar_main);
		txfile= findViewById(R.id.tv_file_main);
		txlisn= findViewById(R.id.tv_listnobat_main);
		txhelp= findViewById(R.id.tv_help_main);
		txsetin= findViewById(R.id.tv_seting_main);
		txabut= findViewById(R.id.tv_abut_main);
		txexit= findViewById(R.id.tv_exit_main);







	dbtime =new data_dateofsave(this);//ذخیره تا5 دیقه بعد از نوبت دهی

	dbfont =new data_font(MainActivity	.this); //ذخیره فونت
	dbfont.insertContact("","","");


    try {
		// The last row of the font table supplies column 1 as the size and column 2 as a colour
		// code; any failure here is shown as a long toast.
		SQLiteDatabase dbsize = openOrCreateDatabase("data_font.db", Context.MODE_PRIVATE, null);
		Cursor c = dbsize.rawQuery("SELECT * FROM contacts", null);
		c.moveToLast();

		c.getString(0).toString();
		String size = c.getString(1).toString();
		String color = c.getString(2).toString();


		// Only the exact strings "12", "15" and "18" change sizes, applied in sp; any other value
		// keeps the sizes from the layout.
		if (size.equals("12")) {

			txname.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			txncode.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			txpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			txbime.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			txdaryaft.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

			txhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txonvan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txoname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txopcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txoncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txnemodar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txlab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txpat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txsms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txfile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txlisn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txhelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txsetin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txabut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txexit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		}
		else if (size.equals("15"))
			{


			txname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txbime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txdaryaft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			txonvan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txoname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txopcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txoncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txnemodar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			txlab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txpat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txsms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txfile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txlisn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txhelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txsetin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txabut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txexit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		} else if (size.equals("18"))
		{


			txname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txbime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txdaryaft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			txonvan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txoname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txopcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txoncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txnemodar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			txlab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txpat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txsms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txfile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txlisn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txhelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txsetin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txabut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txexit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		// Codes "1", "2" and "3" map to the reda, red2 and redbl colour resources; any other code
		// keeps the layout colours.
		if (color.equals("1"))
		{
			txname.setTextColor(getResources().getColor(R.color.reda));
			txncode.setTextColor(getResources().getColor(R.color.reda));
			txpcode.setTextColor(getResources().getColor(R.color.reda));
			txbime.setTextColor(getResources().getColor(R.color.reda));
			txdaryaft.setTextColor(getResources().getColor(R.color.reda));
			txhistory.setTextColor(getResources().getColor(R.color.reda));
			txonvan.setTextColor(getResources().getColor(R.color.reda));
			txoname.setTextColor(getResources().getColor(R.color.reda));
			txopcode.setTextColor(getResources().getColor(R.color.reda));
			txoncode.setTextColor(getResources().getColor(R.color.reda));
			txnemodar.setTextColor(getResources().getColor(R.color.reda));
			txlab.setTextColor(getResources().getColor(R.color.reda));
			txpat.setTextColor(getResources().getColor(R.color.reda));
			txsms.setTextColor(getResources().getColor(R.color.reda));
			txfile.setTextColor(getResources().getColor(R.color.reda));
			txlisn.setTextColor(getResources().getColor(R.color.reda));
			txhelp.setTextColor(getResources().getColor(R.color.reda));
			txsetin.setTextColor(getResources().getColor(R.color.reda));
			txabut.setTextColor(getResources().getColor(R.color.reda));
			txexit.setTextColor(getResources().getColor(R.color.reda));
		}
		else if(color.equals("2"))
		{
			txname.setTextColor(getResources().getColor(R.color.red2));
			txncode.setTextColor(getResources().getColor(R.color.red2));
			txpcode.setTextColor(getResources().getColor(R.color.red2));
			txbime.setTextColor(getResources().getColor(R.color.red2));
			txdaryaft.setTextColor(getResources().getColor(R.color.red2));
			txhistory.setTextColor(getResources().getColor(R.color.red2));
			txonvan.setTextColor(getResources().getColor(R.color.red2));
			txoname.setTextColor(getResources().getColor(R.color.red2));
			txopcode.setTextColor(getResources().getColor(R.color.red2));
			txoncode.setTextColor(getResources().getColor(R.color.red2));
			txnemodar.setTextColor(getResources().getColor(R.color.red2));
			txlab.setTextColor(getResources().getColor(R.color.red2));
			txpat.setTextColor(getResources().getColor(R.color.red2));
			txsms.setTextColor(getResources().getColor(R.color.red2));
			txfile.setTextColor(getResources().getColor(R.color.red2));
			txlisn.setTextColor(getResources().getColor(R.color.red2));
			txhelp.setTextColor(getResources().getColor(R.color.red2));
			txsetin.setTextColor(getResources().getColor(R.color.red2));
			txabut.setTextColor(getResources().getColor(R.color.red2));
			txexit.setTextColor(getResources().getColor(R.color.red2));
		}
		else if(color.equals("3"))
		{
			txname.setTextColor(getResources().getColor(R.color.redbl));
			txncode.setTextColor(getResources().getColor(R.color.redbl));
			txpcode.setTextColor(getResources().getColor(R.color.redbl));
			txbime.setTextColor(getResources().getColor(R.color.redbl));
			txdaryaft.setTextColor(getResources().getColor(R.color.redbl));
			txhistory.setTextColor(getResources().getColor(R.color.redbl));
			txonvan.setTextColor(getResources().getColor(R.color.redbl));
			txoname.setTextColor(getResources().getColor(R.color.redbl));
			txopcode.setTextColor(getResources().getColor(R.color.redbl));
			txoncode.setTextColor(getResources().getColor(R.color.redbl));
			txnemodar.setTextColor(getResources().getColor(R.color.redbl));
			txlab.setTextColor(getResources().getColor(R.color.redbl));
			txpat.setTextColor(getResources().getColor(R.color.redbl));
			txsms.setTextColor(getResources().getColor(R.color.redbl));
			txfile.setTextColor(getResources().getColor(R.color.redbl));
			txlisn.setTextColor(getResources().getColor(R.color.redbl));
			txhelp.setTextColor(getResources().getColor(R.color.redbl));
			txsetin.setTextColor(getResources().getColor(R.color.redbl));
			txabut.setTextColor(getResources().getColor(R.color.redbl));
			txexit.setTextColor(getResources().getColor(R.color.redbl));
		}

		c.close();
		dbsize.close();
	}
    catch (Exception e)
    {
        Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();

    }

        //start font
        try
        {
		// The IRSANS font is loaded from assets and set on all labels; if the asset cannot be
		// loaded, the exception is ignored and the default font stays.
		Typeface face = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"Fonts/IRSANS.ttf");
		TxLogo.setTypeface(face);
		txname.setTypeface(face);
		txncode.setTypeface(face);
		txpcode.setTypeface(face);
		txbime.setTypeface(face);
		txdaryaft.setTypeface(face);
		txhistory.setTypeface(face);
		txonvan.setTypeface(face);
		txoname.setTypeface(face);
		txopcode.setTypeface(face);
		txoncode.setTypeface(face);
		txnemodar.setTypeface(face);
		txlab.setTypeface(face);
		txpat.setTypeface(face);
		txsms.setTypeface(face);
		txfile.setTypeface(face);
		txlisn.setTypeface(face);
		txhelp.setTypeface(face);
		txsetin.setTypeface(face);
		txabut.setTypeface(face);
		txexit.setTypeface(face);
	}
	catch (Exception ignored)
	{

	}
//end font


        SharedPreferences prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// FIRSTRUN defaults to true, so the welcome toast shows only on the first launch; commit
		// writes the false value synchronously before the rest of onCreate runs.
		if (prefs.getBoolean("FIRSTRUN", true)) {
			Toast.makeText(getApplicationContext(), "به نرم افزار نوبت دهی نمونه خوش آمدید", Toast.LENGTH_LONG).show();

			editor.putBoolean("FIRSTRUN", false);
			editor.commit();
		}

// نمای اطلاعات افراد همراه

		try {
			// Walks every member row, using columns 1 to 4 as name, code, pcode and insurance;
			// columns 0 and 5 are read but not used.
			SQLiteDatabase db1 = openOrCreateDatabase("data_sick_online1.db", Context.MODE_PRIVATE, null);
			Cursor c1 = db1.rawQuery("SELECT * FROM contact", null);
			if (c1.moveToFirst()) {
				do {
					c1.getString(0).toString();
					String name = c1.getString(1).toString();

					String ncode = c1.getString(2).toString();
					String pcode = c1.getString(3).toString();
					String bime = c1.getString(4).toString();
					c1.getString(5).toString();

					// Each row whose pcode has at least four characters overwrites the same
					// labels, so the last such row wins; with pcodes "12" and "5678" in that
					// order, only the second row is shown.
					if (pcode.length() >= 4) {
						txncode.setText(ncode);
						txpcode.setText(pcode);
						txname.setText(name);
						txbime.setText("بیمه کاربر فعال : "+bime);
					}
}while (c1.moveToNext());
				}
			c1.close();
			db1.close();
		}
		catch (Exception ex)
		{
			Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();

		}

try {
	// A second pass over the same table; any one row whose code has five characters or fewer sets
	// checkkafil, and only one dialog is shown after the loop, however many rows match.
	SQLiteDatabase db1 = openOrCreateDatabase("data_sick_online1.db", Context.MODE_PRIVATE, null);
	Cursor c1 = db1.rawQuery("SELECT * FROM contact", null);
	if (c1.moveToFirst()) {
		do {
			c1.getString(0).toString();
			c1.getString(1).toString();
			String ncode = c1.getString(2).toString();
			if (ncode.length() <= 5) {


				checkkafil = 1;
			}
		}while(c1.moveToNext());
	}
		if (checkkafil == 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("اطلاعات افراد");
			builder.setMessage("اطلاعات افراد تحت کفالت شما ناقص می باشد ، لطفا به مسئول فناوری اطلاعات کلینیک خود مراجع فرمایید");

			builder.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();

						}
					}
			);
			builder.show();
		}

	c1.close();
	db1.close();
	}

	catch (Exception ex)
	{
		// Any failure in this pass, such as a missing table, is reported with a toast saying the
		// members' details are not saved.
		Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
	}

        try
		{
			// ip is taken from column 1 of the last settings row; if the read fails, ip stays null
			// and later URLs contain the text "null" as the host.
			SQLiteDatabase db = openOrCreateDatabase("data_seting.db", Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery("SELECT * FROM contacts", null);
			c.moveToLast();
			c.getString(0).toString();
			ip = c.getString(1).toString();

c.close();
db.close();
		}
		catch (Exception ex)
{
}

        try
        {
			// The last saved booking row gives minute, hour and Shamsi date as strings in columns
			// 0 to 2; a missing table, an empty cursor or a non-numeric value throws and is
			// ignored, so checktime keeps its default of 0.
			SQLiteDatabase db = openOrCreateDatabase("data_dateofsave.db", Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery("SELECT * FROM contacts", null);
			c.moveToLast();
			String strmin = c.getString(0).toString();
			String strhour = c.getString(1).toString();
			String strdate = c.getString(2).toString();
			Integer min =Integer.parseInt(strmin);
			Integer hour =Integer.parseInt(strhour);
			Calendar c1 = Calendar.getInstance();
			Integer hcal = Integer.parseInt((String.valueOf(c1.get(Calendar.HOUR_OF_DAY))));
			Integer mcal = Integer.parseInt((String.valueOf(c1.get(Calendar.MINUTE))));


			// Booking is blocked only when the stored date equals today's Shamsi date and the
			// current time is less than 5 minutes past the stored time. For a booking saved at
			// 10:58, the block holds from 10:58 to 11:02, and the title reads 11:3.
			if (strdate.equals(miladitoshamsi.getCurrentShamsidate().toString())&&hcal*60+mcal<hour*60+min+5) {
				checktime =1;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// (min+5)/60 carries an overflowing minute into the hour and %60 keeps the
				// unpadded minute, so a booking saved at 9:07 gives a title time of 9:12.
				builder.setTitle("عدم ورود تا ساعت : "+(hour+(min+5)/60)+":"+String.valueOf((min+5)%60));
				builder.setMessage("به دلیل دریافت نوبت در چند لحظه قبل،دسترسی شما به مدت 5دقیقه به نوبت دهی غیرمجاز میباشد");

				builder.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// checktime is already 1 while this dialog shows.
								checktime =1;
								dialog.cancel();
							}
						}
				);
				builder.show();
			} else
			{
				checktime =0;
			}

			c.close();
			db.close();
}
			catch (Exception e)
			{
			}





		rlgetnobat.setOnClickListener(new View.OnClickListener()

		{

			public void onClick(View v)
			{
				// The URL is rebuilt on every click, so it uses whatever ip held when onCreate
				// ran, with the FN=IVRChkTime query.
				urlchek="http://"+ip+"?FN=IVRChkTime";//نوبت دهی
				// کنترل دسترسی به اینترنت
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo nInfo = cm.getActiveNetworkInfo();
				// Only a null active network blocks the request; any non-null network is treated
				// as usable and the server is contacted.
				if (nInfo == null)
				{
					Toast.makeText(getApplicationContext(), "عدم دسترسی به اینترنت", Toast.LENGTH_LONG).show();

				} else {
					// A new task object is created on every click because an AsyncTask instance
					// can be executed only once.
					new JSONParse().execute();

				}

			}

		});
		// Each of the remaining tiles only starts one screen; tiles disabled by the flag check
		// above do not receive clicks.
		rlthistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(MainActivity.this, main_drug.class));
			}
		});
		rllab.setOnClickListener(new View.OnClickListener()

		{

			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, main_lab.class));

			}

		});

		rltnemodar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, nemodar_main.class));
			}
		});

		rlpato.setOnClickListener(new View.OnClickListener()

		{

			public void onClick(View v)
			{
				startActivity(new Intent(getApplicationContext(), main_pato.class));
			}
		});
		rlsms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, smsreport_main.class));
			}
		});


rlseting.setOnClickListener((new View.OnClickListener(){
	public void onClick(View v) {


		startActivity(new Intent(getApplicationContext(), seting_main.class));
	}
}));


		rldownload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), main_hisrtory.class));

			}
		});
		rllistno.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), report_main.class));
			}
		});
		//درباره ما
		rlabut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A fresh dialog is inflated from the aboute_f layout on every click; nothing
				// keeps a reference to it after it is shown.
				final Dialog d =new Dialog(MainActivity.this);
				d.setContentView(R.layout.aboute_f);
				d.setTitle("درباره  ما");
				d.show();
			}
		});
		//راهنمامی
		rlhelp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Like the about tile, but builds a new dialog from the help layout.
				final Dialog d =new Dialog(MainActivity.this);
				d.setContentView(R.layout.help);
				d.setTitle("راهنمای برنامه");
				d.show();
			}
		});
		// خروج
		rlexit.setOnClickListener(new View.OnClickListener()

		{

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("خروج از برنامه");
				builder.setMessage("آیا میخواهید از برنامه خارج شوید؟");


				builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// After confirmation the activity finishes, the home screen is
								// launched in a new task, and MyService is started, so the service
								// outlives this screen.
								finish();
								Intent home = new Intent(Intent.ACTION_MAIN);
								home.addCategory(Intent.CATEGORY_HOME);
								home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(home);
								Intent intent = new Intent(MainActivity.this, MyService.class);
								startService(intent);

							}
						}
				);
				// Choosing no only closes the dialog and leaves the menu open.
				builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();

			}
		});

	}


	/**
	 * Checks with the server whether booking is open; the String arguments are ignored and the URL
	 * comes from the urlchek field.
	 */
	public class JSONParse extends AsyncTask<String, String, JSONObject> {

		public ProgressDialog pDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled, so the user waits until the task either
			// delivers a result or is cancelled.
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("درحال بررسی وقت نوبت دهی...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		public JSONObject doInBackground(String... args) {
			// Getting JSON from URL
			try {
				JSONParser jParser = new JSONParser();
				// An empty object, a null reply (json.length() then throws) or any exception
				// cancels the task; AsyncTask then runs onCancelled instead of onPostExecute.
				JSONObject json = jParser.getJSONFromUrl(urlchek);

				if (json.length()< 1)
				{
					pDialog.dismiss();
					cancel(true);
					return null;
				}
				else
				{
					return json;
				}
			}
			catch(Exception ex)
			{

				pDialog.dismiss();
				cancel(true);
				return null;
			}

		}


		/**
		 * Runs on the UI thread after cancel(true) and tells the user that network trouble blocks
		 * access for a while; the reply is discarded.
		 */
		protected void onCancelled() {

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("نرم افزار نمونه");
			builder.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");

			builder.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();

						}
					}
			);
			builder.show();


		}

		@Override
		public void onPostExecute(JSONObject json) {
			// The progress dialog is dismissed before parsing, so it also closes when parsing
			// fails.
			pDialog.dismiss();

			try {
				// Getting JSON Array

				kelidestan = json.getJSONArray(json_node_name_1);
				json_length = kelidestan.length();

				json_string_1_all = new String[kelidestan.length()];

				// The first entry with all spaces removed decides the outcome: an empty string
				// means booking is open, and any other text is shown as the start time, so "08:00"
				// gives a dialog saying booking starts at 08:00.
				String json_st_1 = kelidestan.getString(0).toString();
				for (int i = 0; i < kelidestan.length(); i++)
				{

					json_st_1 = json_st_1.replace(" ", "");
					if(json_st_1.equals(""))
					{
						try {
							// The saved booking time is checked again here, because a booking may
							// have been saved after onCreate ran; the rule and the dialog match
							// the check in onCreate.
							SQLiteDatabase db = openOrCreateDatabase("data_dateofsave.db", Context.MODE_PRIVATE, null);
							Cursor c = db.rawQuery("SELECT * FROM contacts", null);
							c.moveToLast();
							String strmin = c.getString(0).toString();
							String strhour = c.getString(1).toString();
							String strdate = c.getString(2).toString();
							Integer min =Integer.parseInt(strmin);
							Integer hour =Integer.parseInt(strhour);
							Calendar c1 = Calendar.getInstance();
							Integer hcal = Integer.parseInt((String.valueOf(c1.get(Calendar.HOUR_OF_DAY))));
							Integer mcal = Integer.parseInt((String.valueOf(c1.get(Calendar.MINUTE))));


							if (strdate.equals(miladitoshamsi.getCurrentShamsidate().toString())&&hcal*60+mcal<hour*60+min+5) {
								checktime =1;
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle("عدم ورود تا ساعت : "+(hour+(min+5)/60)+":"+String.valueOf((min+5)%60));
								builder.setMessage("به دلیل دریافت نوبت در چند لحظه قبل،دسترسی شما به مدت 5دقیقه به نوبت دهی غیرمجاز میباشد");

								builder.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {

												dialog.cancel();
												checktime =1;
											}
										}
								);
								builder.show();
							} else
							{
								checktime =0;
							}

							c.close();
							db.close();
						}
						catch (Exception e)
						{
						}

						// add_main opens only when the check above left checktime at 0; if the
						// read threw, checktime keeps the value from the previous check.
						if(checktime == 0)
						{
							startActivity(new Intent(getApplicationContext(), add_main.class));

						}
					}
					else
					{
						// Booking is closed: the server text is shown as the opening time, and
						// nothing else happens.
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("خارج وقت نوبت دهی");
						builder.setMessage(" شروع نوبت دهی از ساعت "+json_st_1+" .می باشد ");

						builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.cancel();

									}
								}
						);


						builder.show();
					}


				}


			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}


		}
	}

	/**
	 * Passes all four constructor arguments straight to ArrayAdapter and adds no behaviour of its
	 * own.
	 */
	private class MyAdapter extends ArrayAdapter<String> {
		public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}
	}

	/**
	 * Replaces the default back behaviour with the same exit confirmation as the exit tile; super
	 * is never called, so back never closes the screen without asking.
	 */
	@Override
	public void onBackPressed()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("خروج از برنامه");
		builder.setMessage("آیا میخواهید از برنامه خارج شوید؟");
		// The yes button finishes the activity, launches the home screen in a new task and starts
		// MyService, exactly as the exit tile does.
		builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						Intent home = new Intent(Intent.ACTION_MAIN);
						home.addCategory(Intent.CATEGORY_HOME);
						home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(home);
						Intent intent = new Intent(MainActivity.this, MyService.class);
						startService(intent);

					}
				}
		);
		builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}
}
