/*
 * Builds a message page with a notice row that opens the Notice screen, and below it the
 * conversation list fragment taken from YWIMKit. That fragment is added through the child fragment
 * manager into R.id.job_chatfragment, so its lifecycle follows this fragment's.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.elrivia.sule.boss.Notice;
import com.elrivia.sule.boss.R;

public class JobMessageFragment extends Fragment {
    private View view;
    private LinearLayout notice_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.job_chat_fragment, null);
        initView();
        initEvent();
        return view;
    }

    private void initEvent() {
        notice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Notice.class));
            }
        });
    }

    private void initView() {
        notice_ll = (LinearLayout) view.findViewById(R.id.notice_ll);
        // The conversation fragment comes from the instance that YWAPI.getIMKitInstance returns.
        YWIMKit mIMKit = YWAPI.getIMKitInstance();
        // The child manager is used because the list is nested inside this fragment's own view.
        FragmentManager actualFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = actualFragmentManager
                .beginTransaction();
        fragmentTransaction.add(R.id.job_chatfragment,
                mIMKit.getConversationFragment());
        fragmentTransaction.commit();
    }
}
