/*
 * Drives the stored-value card screen. On creation it asks the server (request 1037) which
 * recharge mode applies, and handleMsg uses the reply to pick one of three layouts: a single card
 * whose quantity is changed with plus and minus, a two-column grid of options to choose one from,
 * or, when no mode is set, a paged list of recharge records. Each request goes through the
 * inherited getData with an action code, and handleMsg dispatches each reply on that same code.
 * Confirming a card sends order request 1038 and opens the payment screen with the returned order.
 * onResume and pull-to-refresh reload the balance (1028) and the record pages (1012), sharing page
 * and isLastPage with the reply handler.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.DetailAdapter;
import com.garmetor.huikebao.adapter.SaveMoneyCardAdapter;
import com.garmetor.huikebao.model.DetailBean;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.model.RechargeOrderDataBean;
import com.garmetor.huikebao.model.SaveMoneyCardBean;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.garmetor.huikebao.recyclerview.DividerGridItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveMoneyCardActivity extends  BaseActivity implements View.OnClickListener{
    private Button btn_reduce, btn_add, btn_save, btn_recycler_commit;
    private TextView tv_money, tv_money2, tv_money3, tv_save_money, tv_content, tv_count, tv_pay_money, tv_send, txt_right;
    private RecyclerView recyclerView;
    private ArrayList<SaveMoneyCardInfoDetailBean> list = new ArrayList<>();
    private SaveMoneyCardAdapter adapter;
    private String id;
    private String token;
    /**
     * Number of cards ordered in the single-card mode; onClick keeps it at 1 or more, and SetData
     * multiplies every amount by it.
     */
    int count = 1;
    /**
     * Totals recomputed by SetData: allMoney is the amount to pay and allSendMoney the gift money
     * for the current quantity.
     */
    private BigDecimal allMoney,allSendMoney = new BigDecimal(0);
    private RelativeLayout rl_recycler_data;
    private LinearLayout ll_data;
    private PullToRefreshScrollView scrollview;
    private ListView listview;
    SaveMoneyCardBean mSaveMoneyCardBean;
    /**
     * Grid position picked in the option mode; -1 means nothing is picked yet, and while it is -1
     * the commit button does nothing.
     */
    private int mPosition = -1;
    private DetailAdapter detailAdapter;
    /**
     * Record page to fetch next; reset to 1 on resume and pull-down, raised by pull-up, and
     * lowered again by a failed pull-up in handleMsg.
     */
    private int page=1;
    private ArrayList<DetailInfoBean> detailInfoBeanArrayList = new ArrayList<>();
    /**
     * Set when a later page comes back empty; while it is true, pull-up only stops the spinner and
     * shows the last-page note.
     */
    private boolean isLastPage = false;
    private EditText recommend1,recommend2;
    private String value2,recharge_gift_couponId;
    private int allrecharge_gift_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_save_money_card);
        // User id and token come from the stored user preferences, with "1111" used when a key is
        // absent.
        id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        // setTitle must run before setListener because it assigns txt_right, which setListener
        // registers for clicks; findId likewise assigns the buttons that setListener uses.
        setTitle();
        findId();
        setListener();
        // update() fetches the recharge mode (1037), and the reply decides which layout is shown.
        update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the record list at page 1 and clears the last-page state, then
        // reloads the records and the balance.
        isLastPage = false;
        page = 1;
        getDetailData();
        updateMoney();
        findViewById(R.id.tv_lastPage).setVisibility(View.GONE);

    }

    private void update() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token,"1111");
        Map<String,String> map = new HashMap<>();
        map.put("action","1037");
        map.put("user_id",id);
        map.put("company_id","1");
        map.put("token",token);
        // Shows mProgressDialog while waiting; handleMsg case 1037 handles the reply.
        getData(1037,map,mProgressDialog);
    }
    private void updateMoney() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token,"1111");
        Map<String,String> map = new HashMap<>();
        map.put("action","1028");
        map.put("user_id",id);
        map.put("company_id","1");
        map.put("token",token);
        // Passes no dialog, so the balance refresh runs without a progress indicator.
        getData(1028,map,null);
    }
    public void getDetailData(){
        Map<String,String> map=new HashMap<>();
        map.put("action","1012");
        map.put("user_id",id);
        // pageNo is the current page field; when page is 1 the 1012 reply replaces the list, and
        // any other page appends to it.
        map.put("pageNo",String.valueOf(page));
        map.put("company_id","1");
        map.put("token",token);
        getData(1012,map,mProgressDialog);
    }
    /**
     * 1038 确认订单
     * recharge_type：充值类型，1普通，2循环
     * recharge_id：充值id
     * recharge_num：充值数量
     * recommend_code：推荐码，有输入时才传
     */
    public void sureOrder(SaveMoneyCardInfoDetailBean bean,String count) {

        // Requires a 1037 reply to have set mSaveMoneyCardBean. The code is read from the input of
        // the active mode: recommend1 for type "1", recommend2 for type "2"; for any other type it
        // stays null and is not sent.
        String recommendCode = null;
        if("1".equals(mSaveMoneyCardBean.getData().getRecharge_type())){
            recommendCode = recommend1.getText().toString();
        }else if("2".equals(mSaveMoneyCardBean.getData().getRecharge_type())){
            recommendCode = recommend2.getText().toString();
        }

        Map<String, String> map = new HashMap<>();
        map.put("action", "1038");
        map.put("user_id", id);
        map.put("token", token);
        map.put("recharge_type", mSaveMoneyCardBean.getData().getRecharge_type());
        map.put("recharge_id", bean.getRecharge_id());
        map.put("recharge_num", count);//数量
        // Empty input is left out of the request rather than sent as an empty code.
        if(recommendCode!=null && recommendCode.length() >0){
            map.put("recommend_code",recommendCode);
        }
        getData(1038, map, mProgressDialog);
    }

    @Override
    protected void findId() {

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_money3 = (TextView) findViewById(R.id.tv_money3);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_recycler_data = (RelativeLayout) findViewById(R.id.rl_recycler_data);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);

        tv_save_money = (TextView) findViewById(R.id.tv_save_money);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_send = (TextView) findViewById(R.id.tv_send);
        btn_reduce = (Button) findViewById(R.id.btn_reduce);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_recycler_commit = (Button) findViewById(R.id.btn_recycler_commit);

        recommend1 = (EditText) findViewById(R.id.recommend1);
        recommend2 = (EditText) findViewById(R.id.recommend2);
        //循环充值：点击指定区域，获取点击位置的条目position，position到adapter，并单选让区域背景变黄
        //判断用户是否点击条目，若点击则触发点击确定按钮, 将list的点击position条目到上传
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        // Two-column vertical grid of recharge options, used in mode "2".
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SaveMoneyCardAdapter(this,list);
        //设置适配器
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this,4));
        // A tap only records and highlights the choice and turns the commit button yellow; the
        // order is sent only when btn_recycler_commit is pressed.
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                mPosition = position;
                adapter.setSelectPosition(position);
                btn_recycler_commit.setBackgroundResource(R.drawable.bg_yellow);
            }
        });
        scrollview = (PullToRefreshScrollView)findViewById(R.id.scrollview);
        // BOTH lets pull-down reload from page 1 and pull-up fetch the next page; after the last
        // page the mode drops to PULL_FROM_START.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page=1;
                isLastPage = false;
                findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
                // Restores pull-up in case an earlier last page had limited the view to pull-down.
                scrollview.setMode(PullToRefreshBase.Mode.BOTH);
                getDetailData();
                updateMoney();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // At the last page no request is sent, so the spinner has to be stopped here or it
                // would keep spinning.
                if (isLastPage) {
                    scrollview.onRefreshComplete();
                    findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                    scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    // The page is raised before the request; if the request fails, handleMsg
                    // lowers it again.
                    page++;
                    getDetailData();
                    updateMoney();
                }
            }
        });

        listview = (ListView)findViewById(R.id.listview);
        detailAdapter = new DetailAdapter(this,detailInfoBeanArrayList);
        listview.setAdapter(detailAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(SaveMoneyCardActivity.this,HtmlShowActivity.class);
                // The detail address is the card-details URL plus "?id=" and the tapped record's
                // id, e.g. "…?id=42" for id 42, opened in HtmlShowActivity.
                String url = Constant.getCardDetails()+"?id="+detailAdapter.getItem(position).getId();
                i.putExtra("HTML_URL",url);
                startActivity(i);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                count++;
                SetData(count);
                break;
            case R.id.btn_reduce:
                // Minus is ignored at 1, so the quantity never drops below one.
                if (count > 1) {
                    count--;
                    SetData(count);
                }
                break;
            case R.id.btn_save:
                // Single-card mode orders the first team entry with the current quantity as a
                // string, e.g. count 3 sends recharge_num "3".
                SaveMoneyCardInfoDetailBean bean = mSaveMoneyCardBean.getData().getTeam().get(0);
                sureOrder(bean,count+"");
                break;
            case R.id.btn_recycler_commit:
                // Grid mode orders exactly one of the picked option.
                if(mPosition != -1 ){
                    SaveMoneyCardInfoDetailBean bean1 = list.get(mPosition);
                    sureOrder(bean1,"1");
                }
                break;
            case R.id.txt_right:// 充值记录
                Intent i = new Intent(this,DetailActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void setListener() {
        btn_reduce.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_recycler_commit.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);
        txt_right.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.save_money_card);

        txt_right = (TextView) findViewById(R.id.txt_right);
        // Hidden at start; the 1037 reply shows it for modes "1" and "2" and hides it for the
        // record list.
        txt_right.setVisibility(View.GONE);
        txt_right.setTextSize(14f);
        txt_right.setText(R.string.detail);


    }
    /**
     * Fills the single-card area from the first team entry, then calls SetData(1), which also
     * rewrites the count, gift and pay fields for a quantity of one.
     */
    void setLoopData() {
        SaveMoneyCardInfoDetailBean bean = list.get(0);
        tv_save_money.setText(bean.getRecharge_money());
        tv_content.setText(SetData(1));
    }
    /**
     * Recomputes every shown amount for quantity i from the first list entry. It sets the count,
     * the gift-plus-money line (tv_send) and the pay total, and returns the gift-only text.
     * Example: money "100", gift money "10", score "5", coupon "C" and i=2 give pay 200.00元,
     * tv_send "220.00元+10积分+2*C" and the return value "20.00元+10积分+2*C".
     */
    private String SetData(int i) {
        tv_count.setText(String.valueOf(i));//数量
        String text = "";
        //list集合中只需取第一条数据的信息进行显示，数量会额外显示
        SaveMoneyCardInfoDetailBean bean = list.get(0);
        BigDecimal money = new BigDecimal(bean.getRecharge_money());
        // setScale(2) has no rounding mode, so an amount with more than two decimals throws
        // ArithmeticException; when the call comes from handleMsg, its catch prints the error.
        money =money.multiply(new BigDecimal(i)).setScale(2);
        String  allText;

        // Without gift money, text starts empty and later parts begin with "+", e.g. a score alone
        // gives "+10积分".
        if(JudgeValueUtil.isTrue(bean.getRecharge_gift_money())){
            BigDecimal recharge_gift_money = new BigDecimal(bean.getRecharge_gift_money());
            allSendMoney = recharge_gift_money.multiply(new BigDecimal(i)).setScale(2);
            text = allSendMoney+"元";
            allText = money.add(allSendMoney)+"元";
        }else{
            allText = money+"元";
        }

        if(JudgeValueUtil.isTrue(bean.getRecharge_gift_score())){
            // The score must be an integer string; it is multiplied by the quantity, e.g. 5 × 2 =
            // 10.
            allrecharge_gift_score = Integer.valueOf(bean.getRecharge_gift_score()) * i;
            String recharge_gift_score = allrecharge_gift_score+"积分";

            text = text+"+"+recharge_gift_score;
            allText = allText+"+"+recharge_gift_score;
        }

        if(JudgeValueUtil.isTrue(bean.getCoupon_name())){
            String recharge_gift_coupon =bean.getCoupon_name();
            // One card shows the coupon name alone; more cards add a count prefix such as
            // "3*name".
            if(i == 1){
                text = text+"+"+recharge_gift_coupon;
                allText = allText+"+"+recharge_gift_coupon;
            }else{
                text = text+"+"+i+"*"+recharge_gift_coupon;
                allText = allText+"+"+i+"*"+recharge_gift_coupon;
            }
            recharge_gift_couponId = bean.getCoupon_name();
        }

        //需要支付的金额
        BigDecimal recharge_money = new BigDecimal(bean.getRecharge_money());
        allMoney = recharge_money.multiply(new BigDecimal(i)).setScale(2);
        tv_pay_money.setText(allMoney+"元");//总金额

        // Spaces are removed from both texts before they are shown and returned.
        String replace = text.replace(" ","");
        tv_send.setText(allText.replace(" ",""));

        return replace;
    }

    @Override
    public void handleMsg(Message msg) {
        // A failed request (101) stops a pending pull-to-refresh spinner; a failed pull-up gives
        // its page back, so the next pull-up asks for it again.
        if (msg.what == 101) {// 请求失败
            if (scrollview.isRefreshing() && page > 1) {
                page--;
            }
            scrollview.onRefreshComplete();
        } else {
            String data = (String) msg.obj;
            try {
                switch (msg.what){
                    case 1037: // 获取刷卡区域的数据
                        Type type = new TypeToken<SaveMoneyCardBean>() {
                        }.getType();
                        SaveMoneyCardBean bean = new Gson().fromJson(data, type);
                        // The bean is stored before the success check, so sureOrder reads the
                        // recharge type from the latest reply.
                        mSaveMoneyCardBean = bean;
                        if (bean.getSuccess() == 1) {//调用成功
                            // A null or "0" type means no recharge mode, so the screen shows the
                            // paged record list instead.
                            if(bean.getData().getRecharge_type() != null && !"0".equals(bean.getData().getRecharge_type())){
                                if(bean.getData().getRecharge_type().equals("2")){
                                    txt_right.setVisibility(View.VISIBLE);
                                    rl_recycler_data.setVisibility(View.VISIBLE);
                                    ll_data.setVisibility(View.GONE);
                                    scrollview.setVisibility(View.GONE);
                                    // An empty team leaves the previous grid contents in place.
                                    if(bean.getData().getTeam().size() > 0){
                                        list.clear();
                                        list.addAll(bean.getData().getTeam());
                                        adapter.notifyDataSetChanged();
                                    }

                                }else if(bean.getData().getRecharge_type().equals("1")){
                                    // In mode "1" the list field is replaced by the reply's team
                                    // list, which SetData and setLoopData read at index 0, so the
                                    // team must not be empty.
                                    list = mSaveMoneyCardBean.getData().getTeam();
                                    rl_recycler_data.setVisibility(View.GONE);
                                    scrollview.setVisibility(View.GONE);
                                    ll_data.setVisibility(View.VISIBLE);
                                    txt_right.setVisibility(View.VISIBLE);
                                    SetData(count);
                                    setLoopData();//设置list集合中的数据到xml对应的区域
                                }

                            }else{//显示详情记录
                                txt_right.setVisibility(View.GONE);
                                rl_recycler_data.setVisibility(View.GONE);
                                ll_data.setVisibility(View.GONE);
                                scrollview.setVisibility(View.VISIBLE);//listview,显示详情记录
                                getDetailData();

                            }

                        } else if (bean.getSuccess() == 2) {
                            // Success 2 sends the user to LoginActivity; any other code shows the
                            // server's msg.
                            Intent intent = new Intent(this,LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showToast(bean.getMsg());
                        }
                        break;
                    case 1028://余额
                        JSONObject obj1 = new JSONObject(data);
                        int success = obj1.getInt("success");
                        if(success == 1){
                            String msgStr = obj1.getString("data");
                            // The balance shows "0" when data is empty according to
                            // JudgeValueUtil.isTrue; otherwise its money field fills all three
                            // balance views.
                            String text = "0";
                            if(JudgeValueUtil.isTrue(msgStr)){
                                JSONObject obj = new JSONObject(msgStr);
                                text = obj.getString("money");
                            }
                            tv_money.setText(text);
                            tv_money2.setText(text);
                            tv_money3.setText(text);
                        }
                        break;
                    case 1038://充值
                        JSONObject obj = new JSONObject(data);
                        int success1 = obj.getInt("success");
                        Type type1 = new TypeToken<RechargeOrderDataBean>() {
                        }.getType();
                        // The whole reply is also parsed as RechargeOrderDataBean and passed as
                        // the "bean" extra to RechargeWayActivity.
                        RechargeOrderDataBean bean1 = new Gson().fromJson(data, type1);
                        if (success1 == 1) {
                            Intent i = new Intent(this,RechargeWayActivity.class);
                            i.putExtra("bean",bean1);
                            startActivity(i);
                        } else if (success1 == 2) {
                            Intent i = new Intent(this,LoginActivity.class);
                            startActivity(i);
                        } else {
                            showToast(bean1.getMsg());
                        }
                        break;
                    case 1012: // 充值记录
                        // The spinner stops on any reply before parsing, so a reply that fails to
                        // parse still ends the refresh.
                        scrollview.onRefreshComplete();
                        Type detailType = new TypeToken<DetailBean>(){}.getType();
                        DetailBean detailBean = new Gson().fromJson(data,detailType);
                        if(detailBean.getSuccess()==1){
                            // An empty page after page 1 marks the end, and only once; an empty
                            // page 1 is shown as the empty state below instead.
                            if (detailBean.getData().size()<1 && page!=1 && !isLastPage) {//没有更多内容了
                                isLastPage = true;
                                scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                            }
                            // Page 1 replaces the list and later pages append, e.g. pages 1 and 2
                            // of ten records each give twenty rows.
                            if(page == 1){
                                detailInfoBeanArrayList.clear();
                            }
                            if(detailBean.getData().size() > 0){
                                detailInfoBeanArrayList.addAll(detailBean.getData());
                            }
                            if(detailInfoBeanArrayList==null || detailInfoBeanArrayList.size()==0){
                                findViewById(R.id.rl_empty_money).setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.rl_empty_money).setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            }
                            detailAdapter.notifyDataSetChanged();

                        }
                        break;
                        default:break;
                }
            }catch (Exception e){
                // Any parse or JSON error is only printed, and the screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        // finish() closes the screen after the inherited back handling.
        finish();
    }
}
