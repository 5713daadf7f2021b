/*
 * Shows the signed-in user's addresses of one type as a list, loaded from the server with action
 * 4032 and reloaded whenever an editor screen it started returns RESULT_OK. The create row and
 * each row's edit icon both open editActivity with request code 1; the edit icon also passes the
 * row's LYAddress as "bean" with "edit" set to 1. handleMsg gets the server replies keyed by
 * action number and refills mAddressList in place, and the adapter reads that list directly. For
 * that reason findId must build both before any reply is handled. When flag is 2, a tap sends a
 * set-default request and returns the address at once, without waiting for that request's reply.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's takeout addresses. When started with the extra flag set to 2, it also acts as a
 * picker: tapping a row returns that address to the caller and marks it as the default.
 * MyAddressActivity lists the mall addresses through it, with type "0" and its own editor.
 */
public class MyTakeoutAddressActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout mCreateAddressLL;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps showing the current contents.
     */
    private List<LYAddress> mAddressList;
    private TakeoutListAdapter mAdapter;
    /**
     * Sent as the request's type field by both the list and the set-default calls; being
     * protected, a subclass can change it together with editActivity.
     */
    protected String addressType = "1";
    /**
     * Screen opened both to create and to edit an address; its RESULT_OK reply triggers a reload
     * in onActivityResult.
     */
    protected Class<?> editActivity = MyToCreateAddressActivity.class;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_takeout_address);
        setTitle();
        findId();

        // Runs after findId, because the reply handler writes into mAddressList and mAdapter.
        httpRequestData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from the list already held, without a new server request.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void httpRequestData() {
        // The id and token stored through SPUtil go with every call; "1111" is sent when either is
        // absent.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "4032");
        map.put("user_id", id);
        map.put("token", token);
        map.put("type", addressType);
        // The reply comes back to handleMsg with what set to 4032, the number passed here.
        getData(4032, map, mProgressDialog);
    }

    private void httpSetDefaultAddress(String address_id) {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "4035");
        map.put("user_id", id);
        map.put("token", token);
        map.put("type", addressType);
        map.put("address_id", address_id);

        // No progress dialog is passed, and handleMsg only logs the 4035 reply, so the user is not
        // held up by this call.
        getData(4035, map, null);
    }

    @Override
    protected void findId() {
        mListView = (ListView) findViewById(R.id.to_listview);

        mAddressList = new ArrayList<>();
        TakeoutListAdapter adapter = new TakeoutListAdapter(this, R.layout.to_address_list_item, mAddressList);
        mListView.setAdapter(adapter);
        mAdapter = adapter;

        mCreateAddressLL = (LinearLayout) findViewById(R.id.create_address);
        mCreateAddressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intet = new Intent(MyTakeoutAddressActivity.this, editActivity);
                startActivityForResult(intet, 1);
            }
        });

        // Read once when the listeners are set up; any value other than 2 makes row taps do
        // nothing.
        final int flag = getIntent().getIntExtra("flag", 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag == 2) {
                    LYAddress address = mAddressList.get(position);
                    // The default is requested and the result returned without waiting for the
                    // server; the caller finds the address in the result intent under "address".
                    httpSetDefaultAddress(address.getId());
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);

        txt_title.setText("外卖地址");
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        String data = (String) msg.obj;
        // Only the list reply is parsed: success 1 replaces the rows, 2 opens the login screen,
        // and any other code shows the server's msg.
        switch (msg.what) {
            case 4032:
                try {
                    try {
                        Type type = new TypeToken<LYAddressListBean>() {
                        }.getType();
                        LYAddressListBean bean = new Gson().fromJson(data, type);
                        if (bean.getSuccess() == 1) {
                            // An empty list from the server clears the rows instead of keeping the
                            // old ones, so deleting the last address empties the screen.
                            if (bean.getAddressList().size() > 0) {
                                mAddressList.clear();
                                mAddressList.addAll(bean.getAddressList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAddressList.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                        } else if(bean.getSuccess() == 2){
                            Intent intent = new Intent(this,LoginActivity.class);
                            startActivity(intent);
                        }
                        else{
                            showToast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {

                }


                break;

            case 4035:
                Log.i("msg", data);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers both creating and editing; an editor closed without RESULT_OK
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            httpRequestData();
        }
    }

    /**
     * Binds each LYAddress to the layout given at construction, reusing inflated rows through a
     * ViewHolder kept in the view's tag.
     */
    public class TakeoutListAdapter extends ArrayAdapter<LYAddress> {
        private int resourceId;

        public TakeoutListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<LYAddress> objects) {
            super(context, resource, objects);

            resourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LYAddress address = getItem(position);

            View view;
            ViewHolder viewHolder;

            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent,false);
                viewHolder = new ViewHolder();
                viewHolder.addressTextView = (TextView) view.findViewById(R.id.to_address_text);
                viewHolder.contactTextView = (TextView) view.findViewById(R.id.to_address_contact);
                viewHolder.editImgView = (ImageView) view.findViewById(R.id.to_address_edit);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Set on every bind, because a recycled row would otherwise keep the listener, and so
            // the address, of the position it showed before.
            viewHolder.editImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTakeoutAddressActivity.this, editActivity);
                    // With the default editActivity, these extras switch MyToCreateAddressActivity
                    // to edit mode, where it prefills its form from "bean".
                    intent.putExtra("bean",address);
                    intent.putExtra("edit",1);
                    startActivityForResult(intent,1);
                }
            });

            viewHolder.addressTextView.setText(address.getSpannableString(getContext()));
            viewHolder.contactTextView.setText(address.getContactInfo());

            return view;
        }

        class ViewHolder {
            TextView addressTextView;
            TextView contactTextView;
            ImageView editImgView;
        }
    }
}
