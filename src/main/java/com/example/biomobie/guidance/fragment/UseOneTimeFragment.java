/*
 * Shows a single instruction step with two buttons, both routed through mListener from the base
 * fragment. Next step advances the guide, and the service button asks the listener to contact
 * customer service.
 */
package com.example.biomobie.guidance.fragment;

import android.view.View;
import android.widget.Button;

import com.example.biomobie.R;

public class UseOneTimeFragment extends GuidanceBaseFragment {

    private Button next_step;
    private Button call_service;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_use_one_time;
    }

    @Override
    protected void initView(View view) {
        next_step = (Button) view.findViewById(R.id.next_step);
        next_step.setOnClickListener(this);
        call_service = view.findViewById(R.id.kefu);
        call_service.setOnClickListener(this);
    }

    /**
     * Only the two buttons registered in initView reach here, and each maps to one listener call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                mListener.onFragmentNextStep();
                break;
            case R.id.kefu:
                mListener.callService();
                break;
        }
    }
}
