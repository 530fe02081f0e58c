/*
 * Settings menu whose three buttons each close this screen and open one settings screen:
 * seting_net, seting_pass or seting_font. The IRSANS asset typeface is applied to the buttons and
 * the title, and a failure loading it is ignored.
 */
package com.valretro.his_sick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class seting_main extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seting_main);

        Button btnnet=(Button) findViewById(R.id.bt_net_seting_main);
        Button btnrah=(Button) findViewById(R.id.bt_rahbordi_seting_main);
        Button btnfont=(Button) findViewById(R.id.bt_font_seting_main);
        TextView txtop=(TextView) findViewById(R.id.txTop);

        try
        {
            Typeface fondd = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            btnnet.setTypeface(fondd);
            btnrah.setTypeface(fondd);
            btnfont.setTypeface(fondd);
            txtop.setTypeface(fondd);
        }
        catch (Exception E1){}

        // finish() runs before startActivity so this menu is not kept on the back stack; each
        // target screen sets where Back leads from there.
        btnnet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                startActivity(new Intent(getApplicationContext(), seting_net.class));
            }
        });
        btnrah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                startActivity(new Intent(getApplicationContext(), seting_pass.class));
            }
        });
        btnfont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                startActivity(new Intent(getApplicationContext(), seting_font.class));
            }
        });
    }
    /**
     * Back closes the menu without opening another screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
