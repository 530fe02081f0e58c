/*
 * Shows a bar chart of monthly amounts for one patient and one year. The user picks a patient from
 * names stored in a local database, then picks a year in a dialog, and a background task fetches
 * JSON from a server whose address comes from a settings database. onPostExecute splits the
 * returned Month and Price lists, reloads the chart rows through data_nemodar, finds the largest
 * stored value to set the Y axis ceiling, and calls openChart. The fields ip, url, ncode and max
 * carry data between these steps, so the patient and year handlers must run before JSONParse, and
 * a fetch must finish before openChart has new rows to draw.
 */
package com.valretro.his_sick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nemodar_main extends Activity {
	public int json_length;
	private String sall;
	private String mahh;

	public String[] acept;
	public String app_id_string;
	private String ip;
	/**
	 * Static so the JSONParse task can read the address built by the dialog handler.
	 */
	private static String url;
	private LinearLayout linn;
	private TextView TxTop,Txname;
	String tel = "0";
	Spinner
			spnamebimar;
	public String[] lab;
	JSONArray kelidestan = null;
	private static final String json_name = "result";
	private static final String json_node_name_1 = "Month";
	private static final String json_node_name_2 = "Price";
  
	private View mChart;
	private data_nemodar db;
	public String[] json_string_2_all,json_string_1_all;
	private ArrayList<Integer> income,expense;
	/**
	 * ncode is the code of the selected patient, sent as the NC query parameter.
	 */
	String ncode,NCODEE;
	/**
	 * Set to 1 once onPostExecute stores at least one month/price pair, and decides whether the
	 * chart is drawn.
	 */
	Integer checknem =0;
	Scanner as,ls,vs;
	private ArrayList<String> mMonth;
	/**
	 * min is only a scratch value while scanning; max is the largest stored amount, used for the Y
	 * axis ceiling.
	 */
	Integer min=0,max=0;
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nemodar);
		ImageButton bt_nemodar = (ImageButton) findViewById(R.id.bt_nem_nemodar);
		ImageButton bt_back_nemodar = (ImageButton) findViewById(R.id.bt_back_nemodar);
		Button bt_Get_Lab = (Button) findViewById(R.id.bt_get_nemodar);
		linn = (LinearLayout) findViewById(R.id.lin_spin_nemodar);
		spnamebimar = (Spinner) findViewById(R.id.spin_name_nemodar);
		TxTop= (TextView) findViewById(R.id.Tx_Top_lab);
		Txname = (TextView) findViewById(R.id.txt_name_lab);

		db = new data_nemodar(nemodar_main.this);

		try {
			// Only the last row counts. If the table or database is missing, the empty catch
			// leaves ip null.
			SQLiteDatabase nemoda = openOrCreateDatabase("data_seting.db",MODE_PRIVATE, null);
			Cursor aux;
			aux = nemoda.rawQuery("SELECT * FROM contacts", null);
			aux.moveToLast();
			String bb =aux.getString(0).toString();
			ip = aux.getString(1).toString();
     	aux.close();
     	nemoda.close();	
		}  catch (Exception e) {
		}
		try {
			// If the font asset fails to load, the views keep their default typeface.
			Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"Fonts/IRSANS.ttf");
			bt_Get_Lab.setTypeface(myTypeface);
			TxTop.setTypeface(myTypeface);
			Txname.setTypeface(myTypeface);
		}catch (Exception e){}
		List<String> namebimar = new ArrayList<String>();
	    String nemodar ="بیمار مورد نظر را انتخاب فرمایید";

    try{
       // The prompt comes first so the spinner selects it by default; the click handler compares
       // against the same literal to detect that no patient was chosen.
       namebimar.add(nemodar);
   	SQLiteDatabase sick_online = openOrCreateDatabase(
   			"data_sick_online1.db", MODE_PRIVATE, null);
      Cursor	aux = sick_online.rawQuery("SELECT * FROM contact", null);
        	if (aux.moveToFirst()) {
        		do {
        			String bb =aux.getString(0).toString();
        			String mname=aux.getString(1).toString();
        			// Only names whose column-2 value has at least five characters are offered.
        			if(aux.getString(2).toString().length()>=5) 
        				namebimar.add(mname);
        			} while (aux.moveToNext());
        		}
        		aux.close();
        		sick_online.close();
        	} 
catch (Exception e) {
	Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند",
			Toast.LENGTH_LONG).show();
	}

   
      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, namebimar);
  			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      		spnamebimar.setAdapter(dataAdapter);
			bt_Get_Lab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String show_name = spnamebimar
							.getSelectedItem().toString();
					if(show_name.equals("بیمار مورد نظر را انتخاب فرمایید")){
						 Toast.makeText(getApplicationContext(), "بیمار مورد نظر را انتخاب فرمایید",
									Toast.LENGTH_LONG).show();	
					}
					else{
				try {
					// Rescans the patient table to map the chosen name back to its code.
					SQLiteDatabase sick_onli = openOrCreateDatabase("data_sick_online1.db",MODE_PRIVATE, null);
					Cursor aux;
					aux = sick_onli.rawQuery("SELECT * FROM contact",
							null);
					if (aux.moveToFirst()) {
						do {
							String cc = aux.getString(0)
									.toString();
							String fname = aux.getString(1)
									.toString();
							 NCODEE = aux.getString(2)
									.toString();
							// If several rows share the name, the last one wins; with no match,
							// ncode keeps whatever value it already had.
							if(show_name.equals(fname))
								ncode=NCODEE;
								
						}
						while (aux.moveToNext());
					}
					aux.close();
					sick_onli.close();
				} catch (Exception c) {
					Toast.makeText(
							getApplicationContext(),
							"اطلاعات افراد ذخیره نمیباشند",
							Toast.LENGTH_LONG).show();

				}
						
			     
	        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(nemodar_main.this);
           View mView = layoutInflaterAndroid.inflate(R.layout.promptmahsal, null);
            AlertDialog.Builder alertDialogBuilderUserInput =   new AlertDialog.Builder(nemodar_main.this);
            alertDialogBuilderUserInput.setView(mView);
            final Spinner salll = (Spinner) mView
					.findViewById(R.id.spin_sal_nemodar);
            TextView yft= (TextView) mView.findViewById(R.id.tx_dialog);
            // A fixed list of year values; the chosen one is sent as the Y query parameter.
            List<String> sal = new ArrayList<String>();
        sal.add("1395");
        sal.add("1396");
        sal.add("1397");
        sal.add("1398");
        sal.add("1399");
        sal.add("1400");
        sal.add("1401");
        sal.add("1402");
        sal.add("1403");
        sal.add("1404");
        sal.add("1405");
  			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(nemodar_main.this, android.R.layout.simple_spinner_item, sal);
      dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      salll.setAdapter(dataAdapter);
      try{
      Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"Fonts/IRSANS.ttf");
		yft.setTypeface(myTypeface);
    	  }catch(Exception c){}
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("دریافت اطلاعات",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogBox, int id) {
                     // This local shadows the field of the same name, so the field is never set
                     // here.
                     final String sall = salll.getSelectedItem().toString();
 
					ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = con.getActiveNetworkInfo();
					// A null result means there is no active network; any non-null network is
					// treated as usable.
					if (networkInfo == null) {
						Toast.makeText(
									getApplicationContext(),
									"اینترنت سیستم شما قطع میباشد ،لطفا دوباره تلاش نمایید",
									Toast.LENGTH_LONG).show();
							
					} else {
							url= "http://"
							+ ip+"?"+"FN=SrvYFee"+"&Y="+sall+"&NC="+ncode;	
							// A new task is created on every click because an AsyncTask instance
							// can be executed only once.
							new JSONParse().execute();
						}
                      }})
                .setNegativeButton("لغو",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogBox, int id) {
                        	
                        	dialogBox.cancel();
                        	
                        }
                    });
 
            AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
            alertDialogAndroid.show();
			
				}
			}
			});
			bt_nemodar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				
					// Toggles the selector row; hiding it also redraws the chart from the rows
					// already stored, without a new fetch.
					if (linn.getVisibility() == View.GONE)
						linn.setVisibility(View.VISIBLE);
					else {
						linn.setVisibility(View.GONE);
				         openChart();
					}
					
				}
			});

			bt_back_nemodar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();

				}
			});

	}

private void openChart(){	
	// Labels, count and values come from separate data_nemodar calls; both lists must have at
	// least length entries or get(i) throws.
	mMonth =db.getAllCotactsroz();
	int length=db.getProfilesCount();
	income=db.getAllCotactsdate();
	XYSeries incomeSeries = new XYSeries("");
      for (int i =0 ; i < length; i++) { 
          // Each stored Integer becomes a bar at x = i.
          incomeSeries.add(i, Double.parseDouble(String.valueOf(income.get(i))));
         }
    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
          dataset.addSeries(incomeSeries);
		// Instantiating an XYSeriesRenderer to customize incomeSeries
		XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
		incomeRenderer.setColor(Color.BLUE);
		incomeRenderer.setFillPoints(true);
		incomeRenderer.setLineWidth(2);
		incomeRenderer.setDisplayChartValues(true);
		incomeRenderer.setDisplayChartValuesDistance(10);
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        multiRenderer.setXLabels(0);
        multiRenderer.setAxesColor(Color.BLACK);
        multiRenderer.setLabelsColor(Color.BLACK);
		multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYLabelsColor(0,Color.BLACK);
		multiRenderer.setChartTitle("هزینه های سهم سازمان برای خدمات سرپایی به تفکیک ماه");
		multiRenderer.setChartTitleTextSize(13);
		multiRenderer.setAxisTitleTextSize(11);
		multiRenderer.setLabelsTextSize(11);
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setPanEnabled(false,false);
		multiRenderer.setClickEnabled(false);
		multiRenderer.setZoomEnabled(false,false);
		multiRenderer.setShowGridY(false);
		multiRenderer.setShowGridX(false);
		multiRenderer.setFitLegend(true);
		multiRenderer.setShowGrid(false);
		multiRenderer.setZoomEnabled(false);
		multiRenderer.setExternalZoomEnabled(false);
		multiRenderer.setAntialiasing(true);
		multiRenderer.setInScroll(false);
		multiRenderer.setLegendHeight(30);
		multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
		multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
		multiRenderer.setYLabels(10);
		// If no fetch has run yet, max is 0 and the axis tops out at 500000.
		multiRenderer.setYAxisMax(max+500000);
		multiRenderer.setXAxisMin(-0.5);
		// Fixed room for twelve bars; the -0.5 minimum keeps the first bar from being clipped at
		// the left edge.
		multiRenderer.setXAxisMax(12);
		multiRenderer.setBarSpacing(0.5); 
		multiRenderer.setBackgroundColor(Color.WHITE);
		multiRenderer.setMarginsColor(Color.WHITE);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setMargins(new int[] { 20, 20, 20, 20 });
 	   // setXLabels(0) hides the numeric ticks, so these month labels are the only X labels.
 	   for (int i = 0; i < length; i++) 
 	    	  multiRenderer.addXTextLabel(i, mMonth.get(i).toString());
 	   
	//Adding incomeRenderer to multipleRenderer
		// Note: The order of adding dataseries to dataset and renderers to multipleRenderer
		// should be same
		multiRenderer.addSeriesRenderer(incomeRenderer);

	 LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart);
     // Clears the previous chart so repeated calls replace it instead of stacking charts.
     chartContainer.removeAllViews();
	 mChart = ChartFactory.getBarChartView(this, dataset, multiRenderer,BarChart.Type.DEFAULT);
     chartContainer.addView(mChart);
}
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int resource, int textViewResourceId,
				String[] objects) {

			super(context, resource, textViewResourceId, objects);

		}

	}

	public class JSONParse extends AsyncTask<String, String, JSONObject> {
		public ProgressDialog pDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so it stays up until onPostExecute or the failure path in
			// doInBackground dismisses it.
			pDialog = new ProgressDialog(nemodar_main.this);
			pDialog.setMessage("درحال دریافت اطلاعات...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		public JSONObject doInBackground(String... args) {
			JSONParser jParser = new JSONParser();
			JSONObject json;
			try{
			// Getting JSON from URL
			 json = jParser.getJSONFromUrl(url);
			// On an empty object or an exception the task cancels itself; AsyncTask then calls
			// onCancelled instead of onPostExecute, so a null json never reaches the parser.
			if (json.length() < 1) {
				pDialog.dismiss();
				this.cancel(true);
				return null;
			}
			}catch(Exception e){
				pDialog.dismiss();
				this.cancel(true);
				return null;
			}
			return json;
		}

		@Override
		public void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			
		
			try {

				// Getting JSON Array from URL
					kelidestan = json.getJSONArray(json_name);
				json_length = kelidestan.length();
				
				json_string_1_all = new String[kelidestan.length()];
				json_string_2_all = new String[kelidestan.length()];
			// Old rows, the flag and max are reset first so a previous fetch cannot leak into this
			// chart.
			db.deleteContactall();
			checknem=0; max=0;
				for (int i = 0; i < kelidestan.length(); i++) {
					JSONObject c = kelidestan.getJSONObject(i);
					// Re-encodes to ISO-8859-1 and decodes as UTF-8, which recovers text whose
					// UTF-8 bytes were read as Latin-1.
					json_string_1_all[i] = new String((c
							.getString(json_node_name_1)).getBytes("ISO-8859-1"),"UTF-8");
					json_string_2_all[i] = new String((c
							.getString(json_node_name_2)).getBytes("ISO-8859-1"),"UTF-8");
				
					
				    String jra = json_string_2_all[i].toString();
					
					String jra1 = json_string_1_all[i].toString();
					// Entries whose Month text is ten characters or shorter are skipped entirely.
					if (jra1.length() > 10) {
                        
                          int count =0;
                          // Removes the brackets and quotes of a JSON-style list, so ["1","2"]
                          // becomes 1,2.
                          String months = jra1.replace("[","").replace("]","").replace("[^\\d.]","").replace("\"","");
                          String prices = jra.replace("[","").replace("]","").replace("[^\\d.]","").replace("\"","");

                        // Each comma in the prices separates two values, so count+1 is the number
                        // of pairs; for example "100,250,80" has two commas and gives three pairs.
                        for(int i1=0; i1<=prices.length()-1; i1++)
                        { if(prices.charAt(i1) == ',')
                        {

                           count++;
                        }
                        }
                      // Tokens are split on commas, and any spaces around them are dropped.
                      ls=new Scanner(months).useDelimiter("\\s*,\\s*");
          			  as=new Scanner(prices).useDelimiter("\\s*,\\s*");
           			  lab=new String[count+1];
          			  acept =new String[count+1];
          			  for (int  t = 0   ; t <= count ; t++)
              			  {
           				  // Set inside the loop, so the flag is raised only when at least one pair
           				  // is stored.
           				  checknem=1;
           	                lab[t]=ls.next();
         	             acept[t]=as.next();

         	              // The last two columns are fixed placeholder values; only the label and
         	              // price vary.
         	              db.insertContact(
         	            		lab[t].toString(), acept[t].toString(),
         								"00","tt");
         	                       }

          			ls.close();}
					
				}
			// Skips the max scan and the chart when nothing was stored, and shows a no-data toast
			// instead.
			if(checknem==1){	try {
				SQLiteDatabase nemodar = openOrCreateDatabase("data_nemodar.db",MODE_PRIVATE, null);
				Cursor aux;
				aux = nemodar.rawQuery("SELECT * FROM contact", null);
				if (aux.moveToFirst()) {
					do {
						String cc =aux.getString(0).toString();
						String fname= aux.getString(1).toString();
						// Column 1 is parsed as an int; non-numeric text throws, so the catch
						// shows a toast and max keeps the largest value found before that row.
						min=Integer.parseInt(fname);
						
						
						if(min>=max)
						 max=min;
					} while (aux.moveToNext());
				}  aux.close();
				nemodar.close();
			} catch (Exception c) {Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();}	
			// Hides the selector and draws the chart even if the max scan failed part way.
			linn.setVisibility(View.GONE);
			 openChart();
			
			
			}//////////end max min and make graph
			else Toast.makeText(getApplicationContext(), "هیچ اطلاعاتی  برای شما ثبت نشده است", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
				// JSON and encoding errors are shown to the user as the raw exception text.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}

		}

	}
}
