/*
 * Shows a fixed list of seventeen languages, marks the current one with a check icon, and on
 * submit saves the chosen locale tag, applies it and restarts the app at the login screen.
 * languageHash maps position strings "0" to "16" onto "Name:tag" values; the name part is drawn in
 * each row and the tag part is what gets compared and stored. selectLanguage is the shared state:
 * onCreate seeds it from LocaleManager, a row tap overwrites it, and setAdapter turns it back into
 * selectPositon before redrawing the list.
 */
package dalnovex.xiaoli.jiarebang.device.pondteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.languageutil.LocaleManager;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import java.util.HashMap;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;

public class ChooseLanguageActivity extends BaseActivity {
    ImageView img_back;
    TextView txt_title;
    TextView txt_right;
    ListView lv_language;
    /**
     * Keys must stay contiguous decimal strings from "0" to size-1, because both setAdapter and
     * the adapter rebuild a key from a row position with i+"".
     */
    HashMap<String, String> languageHash = new HashMap<>();
    int selectPositon ;
    /**
     * Holds only the tag part, such as "en-GB", never the display name.
     */
    String selectLanguage="";
    LangauageAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        selectPositon = 0;
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(R.string.submit);
        txt_title.setText(getStringValue(R.string.select_language));
        initHash();
        selectLanguage = LocaleManager.getLanguage(this);
        // With nothing stored yet, entry "0" is used, so "English:en-GB" split on the colon gives
        // "en-GB".
        if(isEmpty(selectLanguage)){
            selectLanguage = languageHash.get("0").split(":")[1];
        }
        setAdapter();
    }

    private void initHash() {
        languageHash.put("0","English:en-GB");
        languageHash.put("1","Finnish:fi-FI");
        languageHash.put("2","Hungarian:hu-HU");
        languageHash.put("3","Italy:it-IT");
        languageHash.put("4","Norway:nb-NO");
        languageHash.put("5","Dutch:nl-NL");
        languageHash.put("6","Polish:pl-PL");
        languageHash.put("7","Portuguese:pt-PT");
        languageHash.put("8","Romania:ro-RO");
        languageHash.put("9","Russia:ru-RU");
        languageHash.put("10","Swedish:sv-SE");
        languageHash.put("11","French:fr-FR");
        languageHash.put("12","Danish:da-DK");
        languageHash.put("13","Greek:el-GR");
        languageHash.put("14","Czech:cs-CZ");
        languageHash.put("15","Spain:es-ES");
        languageHash.put("16","German:de-DE");
    }
    private void setAdapter(){

        // equalsIgnoreCase lets a stored "en-gb" still match "en-GB". If the tag matches no entry,
        // the loop ends without a hit and selectPositon keeps its earlier value, 0 on the first
        // pass.
        for(int i=0;i<languageHash.size();i++){
            String code = languageHash.get(i+"").split(":")[1];
            if(selectLanguage.equalsIgnoreCase(code)){
                selectPositon=i;
                break;
            }
        }
        // The adapter is created once; later calls only redraw, so each row re-reads
        // selectPositon.
        if(adapter==null){
           adapter = new LangauageAdapter();
           lv_language.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        // Re-registering on every call replaces the previous listener. Tapping row 3 reads
        // "Italy:it-IT", keeps "it-IT", and the next setAdapter pass finds i = 3.
        lv_language.setOnItemClickListener((parent, view, position, id) -> {
            selectLanguage = languageHash.get(position+"").split(":")[1];
            setAdapter();

        });

    }


    @Override
    public void onClick(View v) {
        if(v==img_back){
            finish();
        }else if(v==txt_right){
            // The success message appears at once, while saving and restarting wait 2000 ms in the
            // posted runnable.
            MAlert.alert(getStringValue(R.string.oper_success));
            new Handler().postDelayed(()->{
                // The tag is stored under "select_language" before the locale is applied and the
                // login screen is opened.
                SPUtils.put(MyApplication.getInstance(),null,"select_language",selectLanguage);
                LocaleManager.setNewLocale(this,selectLanguage);

                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MyApplication.getInstance().exit();
                finish();
            },2000);
        }
    }

    class LangauageAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return languageHash.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if(convertView==null){
                convertView = View.inflate(ChooseLanguageActivity.this, R.layout.item_choose_language,null);
                viewHolder = new ViewHolder();
                viewHolder.item_iv_status = (ImageView) convertView.findViewById(R.id.item_iv_status);
                viewHolder.item_tv_country = (TextView) convertView.findViewById(R.id.item_tv_country);
                convertView.setTag(viewHolder);
            }else {
                viewHolder =(ViewHolder) convertView.getTag();
            }

            viewHolder.item_tv_country.setText(languageHash.get(position+"").split(":")[0]);
            // Visibility is set in both branches because a recycled row may still show the icon
            // from its previous position.
            if(position==selectPositon){
                viewHolder.item_iv_status.setVisibility(View.VISIBLE);
            }else {
                viewHolder.item_iv_status.setVisibility(View.GONE);
            }


            return convertView;
        }

        class ViewHolder{
            ImageView item_iv_status;
            TextView item_tv_country;

        }
    }
}
