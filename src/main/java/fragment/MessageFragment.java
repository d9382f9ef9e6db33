/*
 * Shows the instant-messaging conversation list by adding the IM kit's conversation fragment to
 * this fragment's boss_chatfragment container.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.elrivia.sule.boss.R;

public class MessageFragment extends Fragment{
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.boss_chat_fragment,null);
        initView();
        return view;
    }
    private void initView() {
        YWIMKit mIMKit = YWAPI.getIMKitInstance();
        // The child fragment manager ties the nested conversation fragment to this fragment's
        // lifecycle rather than the activity's.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fTran = fm.beginTransaction(); //获得碎片事务
        fTran.add(R.id.boss_chatfragment, mIMKit.getConversationFragment());//把会话列表页面放入容器
        fTran.commit();
    }
}
