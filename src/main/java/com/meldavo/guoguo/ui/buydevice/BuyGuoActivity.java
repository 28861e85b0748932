/*
 * Shows a purchase screen for one device product and turns the user's choices into an Order passed
 * to OrderDetailActivity. onCreate binds views in initView and then calls initData, which posts to
 * the device search URL. The success callback parses the product JSON, rebuilds the type and color
 * RadioGroups with one button per entry, fills the slideshow and shows the name and price.
 * onCheckedChanged records each selection in the shared Order and looks up the stock for the
 * chosen type and color. onClick changes the quantity or checks every choice before opening the
 * order screen.
 */
package com.meldavo.guoguo.ui.buydevice;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbViewUtil;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceProperty;
import com.meldavo.guoguo.model.Order;
import com.meldavo.guoguo.model.ProductInfo;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.SlideShowView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGuoActivity extends GuoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Quantity last parsed from numEdit by onClick; the OK check falls back to 0 when the text is
     * not a number.
     */
    private Button okBtn;
    private Button backBtn;
    private TextView infoView;
    private ImageButton decBtn;
    private ImageButton incBtn;
    private EditText numEdit;
    private String deviceId;
    private int num = 0;
    /**
     * An empty category or color means nothing is selected yet, and the OK button refuses to
     * continue in that case.
     */
    private String category = "";
    private String color = "";
    private RadioGroup choiceCategory;
    private RadioGroup choiceColor;
    private RadioButton rbCategory1;
    private RadioButton rbCategory2;
    private RadioButton rbColor1;
    private RadioButton rbColor2;
    private RadioButton rbColor3;
    private TextView priceView;
    private TextView stockNumText;
    /**
     * Property entries from the response, each read through the keys eiTinct, eiType, eiPicurl and
     * inventory to find the stock of one type and color pair.
     */
    private List<Map<String, Object>> listProperty;
    private DeviceProperty deviceProperty;
    ProductInfo productInfo=null;
    private String  url ;
    /**
     * Type and color option entries, each read through a "label" key for display and a "value" key
     * for the selection.
     */
    List<Map<String,Object>> categoryList;
    List<Map<String,Object>> eiColList;
    /**
     * Created in initData and filled step by step by onCheckedChanged and the OK branch of onClick
     * before it is sent on.
     */
    private Order order;
    AbImageLoader mAbImageLoader;
    private Bitmap bitmap;
    private String price;
    /**
     * Parallel lists with the same index: imageList2 holds full slideshow URLs, and imageList3
     * holds the raw paths that are matched against a property's eiPicurl.
     */
    List<String> imageList2;
    List<String> imageList3;
    private SlideShowView mSlideShowView;
    private String categoryValue;
    private String colorValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_device);



        mAbImageLoader = AbImageLoader.getInstance(this);

        //设置错误图片
        mAbImageLoader.setErrorImage(R.mipmap.default_400_300);

        // initView must run first, because the response handler started by initData writes into
        // the views and image lists that initView creates.
        initView();
        initData();


    }



    @Override
    protected void initData() {
        /**
         * 初始化请求参数
         */
        url = getString(R.string.baseUrl)+getString(R.string.url_device_search);
        // The Order and both option lists exist before the request is sent, so selection handlers
        // never find them null.
        order =new Order();
        categoryList = new ArrayList<>();
        eiColList = new ArrayList<>();
        getProduct();


    }
    /**
     * Fetches the URL over a blocking HttpURLConnection and decodes the body; the result is null
     * when an IOException is caught or the stream cannot be decoded as an image.
     */
    public Bitmap returnBitMap(final String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {

            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * ColorStateList uses the first state set that matches the view's state, so the order of these
     * rows matters. Pressed and enabled gives pressed; enabled and focused gives focused; enabled
     * alone gives normal; focused alone gives focused; window focused gives unable. The empty last
     * set matches any state and gives normal. For example, an enabled view that is not pressed or
     * focused gets normal from the third row.
     */
    private ColorStateList createColorStateList(int normal, int pressed,
                                                int focused, int unable) {
        int[] colors = new int[] { pressed, focused, normal, focused,
                unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled,
                android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;



    }

    /**
     * The result is whatever productInfo holds when this method returns; the field is assigned
     * only inside onSuccess.
     */
    public ProductInfo getProduct() {



        /**
         * post请求*/
        mAbHttpUtil.post(url, new AbStringHttpResponseListener() {


            @TargetApi(21)
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // getString throws JSONException when a key is absent; the catch below then
                    // skips every update, so the screen keeps its earlier content.
                    JSONObject jsonObject = new JSONObject(content);
                    String result = jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");

                    /**
                     *请求成功 */
                    if ("success".equals(result)) {
                        String propertyListStr = jsonObject.getString("propertyList");
                        String eiColListStr = jsonObject.getString("eiColList");
                        String imageListStr = jsonObject.getString("imageList");
                        String eiTypeListStr = jsonObject.getString("eiTypeList");
                        String name = jsonObject.getString("eiName");
                        String eiPrice = jsonObject.getString("eiPrice");
                        // The lists are cleared and then replaced by new lists from JSONUtil;
                        // productInfo and onCheckedChanged use these replacements.
                        categoryList.clear();
                        eiColList.clear();
                        List<Map<String, Object>> propertyList = JSONUtil.getlistForJson(propertyListStr);
                        eiColList = JSONUtil.getlistForJson(eiColListStr);
                        categoryList = JSONUtil.getlistForJson(eiTypeListStr);
                        // Clears the group, which also removes any buttons the layout declared,
                        // such as those bound to rbCategory1 and rbCategory2.
                        choiceCategory.removeAllViews();
                        // Converts the 10dp margin to pixels and truncates it to an int; it is
                        // applied to every generated button.
                        int intDp =  new Float(AbViewUtil.dip2px(BuyGuoActivity.this,10)).intValue();
                        for(Map<String, Object>map:categoryList){
                            RadioButton radioButton=new RadioButton(BuyGuoActivity.this);

                            // Each option button has a fixed width of 80dp and wraps its content
                            // in height.
                            RadioGroup.LayoutParams layoutParams= new RadioGroup.LayoutParams( new Float(AbViewUtil.dip2px(BuyGuoActivity.this,80)).intValue(),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(intDp,intDp,intDp,intDp);
                            radioButton.setBackground(getResources().getDrawable(R.drawable.buttonstyle));
                            // A transparent button drawable hides the radio circle, so the
                            // buttonstyle background alone shows the checked state.
                            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            radioButton.setText(map.get("label").toString());
                            // The tag's "type" key tells onCheckedChanged which group a button
                            // belongs to ("type" here, "color" below), and "value" holds the code
                            // it stores.
                            Map<String, String>tagCategoryMap =new HashMap<String, String>();
                            tagCategoryMap.put("type","type");
                            tagCategoryMap.put("value",map.get("value").toString());
                            radioButton.setTag(tagCategoryMap);
                            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.wordstyle);
                            radioButton.setTextColor(colorStateList);
                            radioButton.setGravity(Gravity.CENTER);
                            radioButton.setLayoutParams(layoutParams);
                            // RadioGroup gives a child added without an id a generated one; that
                            // id later comes back as checkedId and is passed to findViewById.
                            choiceCategory.addView(radioButton);
                        }
                        choiceColor.removeAllViews();
                        for(Map<String, Object>map:eiColList){
                            RadioButton radioButton=new RadioButton(BuyGuoActivity.this);

                            RadioGroup.LayoutParams layoutParams= new RadioGroup.LayoutParams( new Float(AbViewUtil.dip2px(BuyGuoActivity.this,80)).intValue(),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(intDp,intDp,intDp,intDp);
                            radioButton.setBackground(getResources().getDrawable(R.drawable.buttonstyle));
                            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            radioButton.setText(map.get("label").toString());
                            Map<String, String>tagColorMap =new HashMap<String, String>();
                            tagColorMap.put("type","color");
                            tagColorMap.put("value",map.get("value").toString());
                            radioButton.setTag(tagColorMap);
                            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.wordstyle);
                            radioButton.setTextColor(colorStateList);
                            radioButton.setGravity(Gravity.CENTER);
                            radioButton.setLayoutParams(layoutParams);

                            choiceColor.addView(radioButton);
                        }



                        List<String> imageList = JSONUtil.getliststrForJson(imageListStr);
                        listProperty=propertyList;
                        productInfo =new ProductInfo();
                        productInfo.setColorList(eiColList);
                        productInfo.setCategoryList(categoryList);
                        productInfo.setImageList(imageList);
                        productInfo.setName(name);
                        productInfo.setEiPrice(eiPrice);

                        // The slideshow is updated only when at least one image URL arrives;
                        // otherwise the images already shown stay in place.
                        if (productInfo.getImageList()!=null&&productInfo.getImageList().size()>0){
                            setImageUrl(productInfo.getImageList());

                        }
                        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        // The product name is rendered as HTML, and the view scrolls when the text
                        // is longer than its height.
                        infoView.setText(Html.fromHtml(productInfo.getName()));
                        priceView.setText("￥" + productInfo.getEiPrice());



                    }else{
                        // When the result is not "success", the server's msg is shown and nothing
                        // on screen changes.
                        ToastUtils.showMessage(msg);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // 开始执行前

            }

            @Override
            public void onFinish() {
                // 完成后调用，失败，成功，都要调


            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 失败，调用
                ToastUtils.showMessage(error.getMessage());
            }
        });
        return productInfo;

    }


    @Override
    protected void initView() {

        stockNumText = (TextView) findViewById(R.id.stock_num);
        mSlideShowView = (SlideShowView) findViewById(R.id.mSlideShowView);//获取组件
        rbCategory1 = (RadioButton) findViewById(R.id.category_1);
        rbCategory2 = (RadioButton) findViewById(R.id.category_2);
        rbColor1 = (RadioButton) findViewById(R.id.color_1);
        rbColor2 = (RadioButton) findViewById(R.id.color_2);
        rbColor3 = (RadioButton) findViewById(R.id.color_3);
        priceView = (TextView) findViewById(R.id.device_price);
        infoView = (TextView) findViewById(R.id.device_info);
        okBtn = (Button) findViewById(R.id.okBtn);
        backBtn = (Button) findViewById(R.id.include_title_head_back);

        decBtn = (ImageButton) findViewById(R.id.device_dec);
        incBtn = (ImageButton) findViewById(R.id.device_inc);
        numEdit = (EditText) findViewById(R.id.device_num);
        choiceCategory = (RadioGroup) findViewById(R.id.device_category_choice);
        choiceColor = (RadioGroup) findViewById(R.id.device_color_choice);
        // Selections are cleared before the listeners are attached, so this clearing does not
        // trigger onCheckedChanged.
        choiceCategory.clearCheck();
        choiceColor.clearCheck();
        choiceColor.setOnCheckedChangeListener(this);
        choiceCategory.setOnCheckedChangeListener(this);

        incBtn.setOnClickListener(this);
        decBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        imageList2 = new ArrayList<>();
        imageList3 = new ArrayList<>();

    }


    /**
     * Builds the two parallel lists. For example, "a.jpg" becomes IMAGE_URL2 + "a.jpg" in
     * imageList2 and stays "a.jpg" in imageList3, both at index 0, so a property whose eiPicurl is
     * "a.jpg" later selects slide 0.
     */
    private void setImageUrl(List<String> imageList) {
        imageList2.clear();
        imageList3.clear();
        for(String imageUrl:imageList){
            imageList2.add(Constant.IMAGE_URL2+imageUrl);
            imageList3.add(imageUrl);
        }
        mSlideShowView.setImageUrls(imageList2);
        mSlideShowView.setCurrentItem(0);

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okBtn:


                // Checks run in a fixed order: type, then color, then quantity, then stock. The
                // first check that fails shows a toast and stops the purchase.
                if(category==null||"".equals(category)){
                    ToastUtils.showMessage("请选择型号");
                }else{
                    if(color==null||"".equals(color)){
                        ToastUtils.showMessage("请选择颜色");
                    }else{
                        try {
                            num = Integer.parseInt(numEdit.getText().toString());
                        }catch (Exception e){
                            num =0;
                        }
                        if(num<=0){
                            ToastUtils.showMessage("请选择数量");

                        }else if("".equals(stockNumText.getText())||"0".equals(stockNumText.getText())){
                            ToastUtils.showMessage("库存为0,请选购其他商品");

                        } else{

                            Intent intent = new Intent();
                            // The quantity is sent twice: as the "num" string extra and as an int
                            // inside the order.
                            intent.putExtra("num", numEdit.getText().toString());
                            order.setProductInfo(productInfo.getName());
                            order.setDeviceNum(Integer.parseInt(numEdit.getText().toString()));
                            if(!"".equals(numEdit.getText().toString())){
                                order.setCategory(category);
                                order.setColor(color);
                                order.setDevicePrice(productInfo.getEiPrice());
                                // Carriage is always set to "0" here.
                                order.setCarriage("0");
                                // The Order is carried as an Intent extra, so it must be
                                // Serializable or Parcelable.
                                intent.putExtra("order",order);
                                intent.setClass(this, OrderDetailActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;

            case R.id.include_title_head_back:
                super.onBackPressed();
                break;
            case R.id.device_dec:
                // An empty field counts as 0, and the decrement stops at 0. For example, "1"
                // becomes "0", and "0" stays "0".
                if ("".equals(numEdit.getText().toString())) {
                    num = 0;
                } else {
                    num = Integer.parseInt(numEdit.getText().toString());
                }
                if (num != 0) {
                    num = num - 1;
                }

                numEdit.setText(String.valueOf(num));

                break;
            case R.id.device_inc:
                // An empty field counts as 0, so the first press shows "1"; "4" becomes "5". No
                // upper limit is applied here.
                if ("".equals(numEdit.getText().toString())) {
                    num = 0;

                } else {
                    num = Integer.parseInt(numEdit.getText().toString());
                }
                num = num + 1;

                numEdit.setText(String.valueOf(num));

                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton=(RadioButton) findViewById(checkedId);
        HashMap<String, String> mapType=(HashMap<String, String>)radioButton.getTag();
        // A "type" tag stores the category code, and a matching categoryList entry supplies the
        // label saved in the Order.
        if(mapType!=null&&"type".equals(mapType.get("type").toString())){

            category = mapType.get("value").toString();
            for(Map<String, Object>map:categoryList){
                if(category.equals(map.get("value").toString())){
                    order.setCategory(category);
                    order.setCategoryValue(map.get("label").toString());
                }
            }

        }
        if(mapType!=null) {
            if ("color".equals(mapType.get("type").toString())) {
                color = mapType.get("value").toString();
                for(Map<String, Object>map:eiColList){
                    if(color.equals(map.get("value").toString())){
                        order.setColor(color);
                        order.setColorValue(map.get("label").toString());
                    }
                }

            }
        }



        // The matching property is recomputed on every change. Both the chosen color and category
        // must equal an entry's eiTinct and eiType, and if several entries match, the last one
        // wins. For example, category "A" with color "B" matches {eiType "A", eiTinct "B",
        // inventory "12"} and shows 12.
        deviceProperty = null;
        if(category!=null&&color!=null&& listProperty!=null&&listProperty.size()>0){
            for(Map<String, Object> map:listProperty){
                if(color!=null&&category!=null&&color.equals(map.get("eiTinct").toString())&&category.equals(map.get("eiType").toString())){

                    deviceProperty = new DeviceProperty();
                    deviceProperty.setEiTinct(map.get("eiTinct").toString());
                    deviceProperty.setEiType(map.get("eiType").toString());
                    deviceProperty.setEiPicurl(map.get("eiPicurl").toString());
                    deviceProperty.setInventory(map.get("inventory").toString());
                    order.setImageUrl(Constant.IMAGE_URL2+map.get("eiPicurl").toString());

                }
            }
        }

        if(deviceProperty!=null){
            // Moves the slideshow to the slide whose raw path equals the matched property's
            // picture; this relies on imageList3 sharing indexes with the slideshow URLs.
            for (int i = 0; i < imageList3.size(); i++) {
                if (deviceProperty.getEiPicurl().equals(imageList3.get(i))) {
                    mSlideShowView.setCurrentItem(i);
                }
            }


            if(deviceProperty.getInventory()!=null) {
                stockNumText.setText(deviceProperty.getInventory());
            }else{
                stockNumText.setText("0");
            }
        }else{
            // With no match the stock text is empty, which blocks the OK button until a valid type
            // and color pair is chosen.
            stockNumText.setText("");
        }
    }
}
