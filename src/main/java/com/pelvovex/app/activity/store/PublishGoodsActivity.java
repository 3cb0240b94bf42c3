/*
 * Screen that publishes an existing goods record: it loads the record's detail and spec list, lets
 * the user attach photos to nine image slots, collects group-order discount and headcount, then
 * sends everything in one release request. Every network call reports back through the shared
 * onSuccess/onError pair, told apart by an integer event tag: 1 for the detail load, 2 for the
 * release, and a clicked view's id for each image upload. That view id is reused as the permission
 * request code and the gallery request code, so one value carries the target slot from the click
 * through permission, picking and upload. Uploaded URLs gather in the shared pics array until
 * submit reads them.
 */
package com.pelvovex.app.activity.store;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVPublishGoodsSpecAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.bean.ImageBean;
import com.pelvovex.app.bean.PingBO;
import com.pelvovex.app.bean.PublishGoodsBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and as the DataListener for every request
 * it starts.
 */
public class PublishGoodsActivity extends BaseActivity implements DataListener, View.OnClickListener {

    private TitleBar mTitleBar;
    private ListView mListView;
    private TextView tv_desc,tv_name,tv_catalog,tv_code,tv_specName,tv_discount;
    private SimpleDraweeView iv_detail,iv_finish,iv_head;
    private Button btn_submit;
    private EditText et_price,et_discount,et_num;

    /**
     * Filled only by the detail response; until then the spec list and list field stay null.
     */
    private PublishGoodsBO mPublishGoodsBO;
    private GoodsBO mGoodsBO;
    /**
     * Spec rows shown in the ListView and later serialized by doPublishRequest; this is the same
     * list object the adapter holds.
     */
    private List<GoodsParamItemBO> list;
    private LVPublishGoodsSpecAdapter mLVPublishGoodsSpecAdapter;
    /**
     * Event tags for the two non-image requests; image uploads use view ids instead, so these must
     * not collide with those ids.
     */
    private final int goodsDetail = 1;
    private final int releaseGoods = 2;
    private LinearLayout ll_accept,ll_refuse,ll_pd;
    private ImageView iv_check_accept,iv_check_refuse;

    /**
     * Group-order mode; "7" shows the group-order section, any other value (the refuse option
     * passes null) hides it.
     */
    private String goodsType = "7";
    /**
     * Created in initEditTextData and filled by the text watchers and initViewByGoodsType; passed
     * whole to the release call.
     */
    private PingBO mPingBO;
    /**
     * Nine upload slots indexed by view: 0 detail, 1 finish, 2 to 7 the six gallery views, 8 head.
     */
    private String[] pics;
    private SimpleDraweeView simpleDraweeView1,simpleDraweeView2,simpleDraweeView3,simpleDraweeView4,
            simpleDraweeView5,simpleDraweeView6;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_goods);
        setStatusBar();
        setWindowStyle();
        initTitle();
        mListView = getViewById(R.id.mListView);
        tv_desc = getViewById(R.id.tv_desc);
        tv_name = getViewById(R.id.tv_name);
        tv_catalog = getViewById(R.id.tv_catalog);
        tv_code = getViewById(R.id.tv_code);
        iv_detail = getViewById(R.id.iv_detail);
        iv_finish = getViewById(R.id.iv_finish);
        iv_head = getViewById(R.id.iv_head);
        btn_submit = getViewById(R.id.btn_submit);
        et_price = getViewById(R.id.et_price);
        et_discount = getViewById(R.id.et_discount);
        et_num = getViewById(R.id.et_num);

        ll_accept = getViewById(R.id.ll_accept);
        ll_refuse = getViewById(R.id.ll_refuse);
        ll_pd = getViewById(R.id.ll_pd);

        tv_specName = getViewById(R.id.tv_specName);
        tv_discount = getViewById(R.id.tv_discount);
        iv_check_accept = getViewById(R.id.iv_check_accept);
        iv_check_refuse = getViewById(R.id.iv_check_refuse);

        simpleDraweeView1 = getViewById(R.id.simpleDraweeView1);
        simpleDraweeView2 = getViewById(R.id.simpleDraweeView2);
        simpleDraweeView3 = getViewById(R.id.simpleDraweeView3);
        simpleDraweeView4 = getViewById(R.id.simpleDraweeView4);
        simpleDraweeView5 = getViewById(R.id.simpleDraweeView5);
        simpleDraweeView6 = getViewById(R.id.simpleDraweeView6);

        iv_head.setOnClickListener(this);
        iv_detail.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_accept.setOnClickListener(this);
        ll_refuse.setOnClickListener(this);

        simpleDraweeView1.setOnClickListener(this);
        simpleDraweeView2.setOnClickListener(this);
        simpleDraweeView3.setOnClickListener(this);
        simpleDraweeView4.setOnClickListener(this);
        simpleDraweeView5.setOnClickListener(this);
        simpleDraweeView6.setOnClickListener(this);
    }

    /**
     * Records the mode in both the field and mPingBO and shows the matching check mark; mPingBO
     * must already exist, which processLogic guarantees by calling initEditTextData first.
     */
    private void initViewByGoodsType(String type){
        goodsType = type;
        mPingBO.setGoodsType(goodsType);
        if ("7".equalsIgnoreCase(goodsType)){
            ll_pd.setVisibility(View.VISIBLE);
            iv_check_accept.setSelected(true);
            iv_check_refuse.setSelected(false);
        }else {
            ll_pd.setVisibility(View.GONE);
            iv_check_accept.setSelected(false);
            iv_check_refuse.setSelected(true);
        }
    }

    private void initTitle(){
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.tv_title.setText("发布商品");
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The caller must supply the goods under the "goods" extra; its id drives both the detail
        // and release requests.
        mGoodsBO = (GoodsBO) getIntent().getSerializableExtra("goods");
        pics = new String[9];
        // The detail request is asynchronous, so the watchers and mode below are set up before any
        // response can arrive.
        doGoodsDetailRequest();
        initEditTextData();
        initViewByGoodsType("7");
    }

    private void initEditTextData(){
        mPingBO = new PingBO();
        //折扣,最大值为10
        et_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped entirely, so clearing the field leaves the last accepted
                // discount in mPingBO.
                if (s!=null&&s.toString().length()!=0){
                    float discount = 0;
                    try {
                        discount = Float.valueOf(s.toString());
                    } catch (Exception e) {
                        showToast("拼单折扣输入错误");
                        mPingBO.setDiscount(null);
                        return;
                    }
                    // Both bounds are inclusive, so 0 and 10 are accepted; e.g. typing 8 shows 0.8
                    // and stores "8.0", while 12 clears the stored discount.
                    if (discount>10||discount<0){
                        showToast("请输入拼单折扣大于0,小于10");
                        mPingBO.setDiscount(null);
                    }else {
                        tv_discount.setText(""+discount/10);
                        mPingBO.setDiscount(""+discount);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s!=null&&s.toString().length()!=0){
                    int num = 0;
                    try {
                        // Only integers pass; "2.5" fails parsing and clears mergeNum.
                        num = Integer.valueOf(s.toString());
                    } catch (Exception e) {
                        showToast("输入拼单人数字符不合法");
                        mPingBO.setMergeNum(null);
                        return;
                    }

                    // Accepts 2 through 10 inclusive and stores the text as typed, so "05" is kept
                    // as "05" though it parses to 5.
                    if (num<2||num>10){
                        showToast("请按照提示输入,否则无效");
                        mPingBO.setMergeNum(null);
                    }else {
                        mPingBO.setMergeNum(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Tagged goodsDetail so onSuccess routes the PublishGoodsBO reply to setDataToViews; the
     * loading indicator is stopped in onSuccess or onError.
     */
    private void doGoodsDetailRequest(){
        startLoading("正在加载...");
        NetWork.goodsDetail(goodsDetail,mGoodsBO.getId(),this);
    }

    private void setDataToViews() {
        initBaseInfo();
        initListView();
    }

    private void initBaseInfo(){
        tv_code.setText("条形编码:"+mGoodsBO.getBarCode());
        tv_catalog.setText("所属分类:"+mGoodsBO.getCatalogName());
        tv_name.setText("商品名称:"+mGoodsBO.getName());
        tv_desc.setText("商品简介:"+mGoodsBO.getSummarize());
    }

    private void initListView() {
        // Spec rows come from the detail response; with a null list nothing is shown and the
        // ListView keeps no adapter.
        list = mPublishGoodsBO.getSpecList();
        if (list!=null){
            // The header label uses the first spec row's name.
            tv_specName.setText(""+list.get(0).getSpecName());
            mLVPublishGoodsSpecAdapter = new LVPublishGoodsSpecAdapter(this, list);
            mListView.setAdapter(mLVPublishGoodsSpecAdapter);
            // Called after setAdapter so CommonUtil works with the populated rows.
            CommonUtil.setListViewHeightBasedOnChildren(mListView);
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        showToast(msg);
    }

    private void endLoading(){
        stopLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                showPublishTip();
                break;
            case R.id.iv_head:
                autoObtainCameraPermission(R.id.iv_head);
                break;
            case R.id.ll_accept:
                initViewByGoodsType("7");
                break;
            case R.id.ll_refuse:
                // Passing null hides the group-order section and stores null as the goods type in
                // mPingBO.
                initViewByGoodsType(null);
                break;
            case R.id.iv_detail:
                autoObtainCameraPermission(R.id.iv_detail);
                break;
            case R.id.iv_finish:
                autoObtainCameraPermission(R.id.iv_finish);
                break;
            case R.id.simpleDraweeView1:
                autoObtainCameraPermission(R.id.simpleDraweeView1);
                break;
            case R.id.simpleDraweeView2:
                autoObtainCameraPermission(R.id.simpleDraweeView2);
                break;
            case R.id.simpleDraweeView3:
                autoObtainCameraPermission(R.id.simpleDraweeView3);
                break;
            case R.id.simpleDraweeView4:
                autoObtainCameraPermission(R.id.simpleDraweeView4);
                break;
            case R.id.simpleDraweeView5:
                autoObtainCameraPermission(R.id.simpleDraweeView5);
                break;
            case R.id.simpleDraweeView6:
                autoObtainCameraPermission(R.id.simpleDraweeView6);
                break;
            default:break;
        }
    }

    /**
     * The view id goes in as res and is carried as the gallery request code or, when permissions
     * are missing, as the permission request code so onRequestPermissionsResult can reopen the
     * gallery for the same slot.
     */
    private void autoObtainCameraPermission(int res) {
        // Both camera and external-storage read permission are needed before the gallery opens
        // directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            GalleryFinal.openGallerySingle(res, App.getFunctionConfig(), mOnHanlderResultCallback);
        }else {
            // Android returns true here only after the user has already denied camera once, hence
            // the notice before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                showToast("您已经拒绝过一次");
            }
            try {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},res);//自定义的code
            } catch (Exception e) {
                showPermissionDialog(mTitleBar);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the camera permission, decides whether the gallery opens;
        // requestCode is still the clicked view's id.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GalleryFinal.openGallerySingle(requestCode, App.getFunctionConfig(), mOnHanlderResultCallback);
        } else {
            showToast("请允许打开相机！！");
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback =  new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null list is ignored silently, while an empty one asks the user to pick again.
            if (resultList!=null){
                if (resultList.size()==0){
                    showToast("请重新在相册中选择");
                }else {
                    try {
                        switch (reqeustCode){
                            case R.id.iv_head:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),iv_head);
                                break;
                            case R.id.iv_detail:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),iv_detail);
                                break;
                            case R.id.iv_finish:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),iv_finish);
                                break;
                            case R.id.simpleDraweeView1:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),simpleDraweeView1);
                                break;
                            case R.id.simpleDraweeView2:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),simpleDraweeView2);
                                break;
                            case R.id.simpleDraweeView3:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),simpleDraweeView3);
                                break;
                            case R.id.simpleDraweeView4:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),simpleDraweeView4);
                                break;
                            case R.id.simpleDraweeView5:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),simpleDraweeView5);
                                break;
                            case R.id.simpleDraweeView6:
                                ImageLoader.getInstance().displayImage("file://"+resultList.get(0).getPhotoPath(),simpleDraweeView6);
                                break;
                            default:break;
                        }
                        // Only the first picked photo is used; the request code travels on as the
                        // upload tag, and any failure reading the file is printed and skips the
                        // upload.
                        saveImg(reqeustCode, CommonUtil.readStream(resultList.get(0).getPhotoPath()));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            showToast(errorMsg);
        }
    };

    /**
     * The tag is the target view's id, so onSuccess can drop the returned URL into that view's
     * pics slot.
     */
    private void saveImg(int requestCode,String base){
        startLoading("正在上传图片...");
        NetWork.saveImg(requestCode,base,this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        // Runs for every tag, including image uploads, so the spinner from any request is stopped
        // here.
        endLoading();
        ImageBean bean;
        // image uploads use the clicked view's id as event tag; each view has its own slot in pics
        switch (event_tag){
            case goodsDetail:
                mPublishGoodsBO = (PublishGoodsBO) object;
                // Fills the text views and the spec list; the spec list must be loaded before
                // submit, which reads it.
                setDataToViews();
                break;
            case releaseGoods:
                showToast("商品发布成功");
                finish();
                break;
            case R.id.iv_head:
                bean = (ImageBean) object;
                // The stored URL is the server's asset prefix joined to the relative image path,
                // e.g. prefix "A/" and path "b.jpg" give "A/b.jpg".
                pics[8] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.iv_detail:
                bean = (ImageBean) object;
                pics[0] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.iv_finish:
                bean = (ImageBean) object;
                pics[1] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.simpleDraweeView1:
                bean = (ImageBean) object;
                pics[2] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.simpleDraweeView2:
                bean = (ImageBean) object;
                pics[3] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.simpleDraweeView3:
                bean = (ImageBean) object;
                pics[4] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.simpleDraweeView4:
                bean = (ImageBean) object;
                pics[5] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.simpleDraweeView5:
                bean = (ImageBean) object;
                pics[6] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            case R.id.simpleDraweeView6:
                bean = (ImageBean) object;
                pics[7] = bean.getASSET_URL() + bean.getImgUrl();
                break;
            default:break;
        }
    }

    /**
     * The release request is sent only after the user confirms in the popup.
     */
    private void showPublishTip(){
        CustomDialogPopWindow pop = new CustomDialogPopWindow(this,this,btn_submit,"温馨提示","请确认是否已完善商品信息?");
        pop.showPopwindow();
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                doPublishRequest();
            }
        });
    }

    private void doPublishRequest(){
        String specData = "";
        String imgList = "";

        JSONArray specs = new JSONArray();
        JSONArray images = new JSONArray();

        try {
            // If the detail never loaded, list is null and size() throws, which the catch below
            // turns into the data error toast without sending anything.
            for (int i = 0; i < list.size(); i++) {
                GoodsParamItemBO bo = list.get(i);
                JSONObject obj = new JSONObject();
                obj.put("specName", bo.getSpecName());
                obj.put("specValue", bo.getSpecValue());
                obj.put("price", bo.getPrice());
                obj.put("stock", bo.getStock());
                obj.put("coms", bo.getComs());
                // Every spec row goes out with status "0" regardless of its current value.
                obj.put("status", "0");
                specs.put(obj);
            }
            // Only the six gallery slots, indexes 2 to 7, enter the image list; empty slots are
            // skipped and seq keeps the slot index, so a photo only in the third gallery view goes
            // out with seq "4".
            for (int i = 2; i < 8; i++) {
                if (pics[i]!=null&&pics[i].length()>0){
                    JSONObject obj = new JSONObject();
                    obj.put("imgUrl", ""+pics[i]);
                    obj.put("seq", ""+i);
                    obj.put("type", "1");
                    images.put(obj);
                }
            }
        } catch (Exception e) {
            showToast("数据异常");
            return;
        }

        specData= specs.toString();
        // Strips every backslash from the serialized image array so the URLs reach the server
        // without escape characters.
        imgList = images.toString().replace("\\","");

        LUtil.e("商品规格:"+specData);
        LUtil.e("商品图片:"+imgList);

        // only checks that the price parses as a number
        try {
            Double.valueOf(et_price.getText().toString()).doubleValue();
        } catch (Exception e) {
            showToast("请输入正确的价格");
            return;
        }

        startLoading("正在提交...");
        // Detail, finish and head images are sent as separate arguments from pics[0], pics[1] and
        // pics[8], which may still be null if never uploaded; the price goes as the raw text that
        // passed the check above.
        NetWork.releaseGoods(releaseGoods,mGoodsBO.getId(),et_price.getText().toString(),pics[1],pics[0],pics[8], imgList, specData,mPingBO,this);
    }
}
