/*
 * Searches a local city list as the user types and returns the chosen city name to the caller.
 * initViews prepares the city database from the application's path, binds CitySearchAdapter to the
 * static ContactsHelper.mSearchContacts list and runs a first search with null. Each text change
 * reruns the search, shows or hides the clear button, and either shows the no-result panel or
 * refreshes the adapter. Clicking a row finishes with result code 1007 and the name under "City".
 * Expiry pushes are handled as on the other managed screens.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_managed.CitySearchAdapter;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.pinyin4j.contacts.Contacts;
import com.veldetra.shikesweet.pinyin4j.contacts.ContactsHelper;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;

/**
 * 城市搜索界面
 */
public class SearchCityActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.btn_clear)
    private ImageView btn_clear;

    @ViewInject(R.id.mListView)
    private ListView mListView;

    private CitySearchAdapter adapter;

    @ViewInject(R.id.rl_no_search)
    private RelativeLayout rl_no_search;

    /**
     * Cast from getApplicationContext so the city database path can be read from it.
     */
    private MyApplication myApplication;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_city;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        myApplication = (MyApplication) getApplicationContext();
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard attached to et_search before the screen closes.
                KeyBoardUtil.hideKeybord(et_search);
                finish();
            }
        });
        // The city database is prepared before ContactsHelper is queried below.
        GlobalUtil.initCityListDB(context, myApplication.getCityDBPath());
        rl_no_search.setVisibility(View.GONE);
        btn_clear.setVisibility(View.GONE);
        // The adapter reads the shared static list that every search call refills. The row click
        // reads the same list, so a tapped position matches the row shown.
        adapter = new CitySearchAdapter(ContactsHelper.mSearchContacts);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ContactsHelper.getInstance(context.getApplicationContext()).parseQwertyInputSearchContacts(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Indexes the list as last filled by the search, which the adapter was refreshed
                // with.
                Contacts cityModel = ContactsHelper.mSearchContacts.get(position);
                Intent intent = new Intent();
                intent.putExtra("City", cityModel.getName());
                setResult(1007, intent);
                finish();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so text of only spaces counts as empty: the clear button hides
                // and the search runs with null.
                String curCharacter = s.toString().trim();
                if (TextUtils.isEmpty(curCharacter)) {
                    btn_clear.setVisibility(View.GONE);
                    ContactsHelper.getInstance(context.getApplicationContext()).parseQwertyInputSearchContacts(null);
                } else {
                    btn_clear.setVisibility(View.VISIBLE);
                    ContactsHelper.getInstance(context.getApplicationContext()).parseQwertyInputSearchContacts(curCharacter);
                }
                // After each search, an empty list shows the no-result panel. Otherwise the panel
                // hides and the adapter is refreshed with the current list.
                if (ContactsHelper.mSearchContacts.size() == 0) {
                    rl_no_search.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    rl_no_search.setVisibility(View.GONE);
                    adapter.refresh(ContactsHelper.mSearchContacts);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @OnClick({R.id.btn_clear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Setting empty text fires afterTextChanged, which hides this button and reruns
                // the search with null.
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // Push work goes through HandleUtil. Types 103 and 105 show toasts, 102 and 104 cast data
        // to TempAtteExpiredMsg for reminder dialogs, and any other type is ignored.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}
