package com.example.biomobie.guidance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A step of the first-login guide. The hosting activity implements OnFragmentInteractionListener
 * and moves to the next step when told. mContext and mListener are set in onAttach, so they are
 * usable in getLayoutView() and initView().
 */
public abstract class GuidanceBaseFragment extends Fragment implements View.OnClickListener {

    protected OnFragmentInteractionListener mListener;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutView(), container, false);
        initView(view);
        return view;
    }

    /**
     * The layout of this step.
     */
    protected abstract int getLayoutView();

    /**
     * Finds the views of the inflated layout and sets their listeners.
     */
    protected abstract void initView(View view);

    /**
     * Receives the info of an R7 found over Bluetooth. Does nothing unless a step needs it.
     */
    public void onGetBluetoothDevice(String[] equipmentInfo) {
    }

    public interface OnFragmentInteractionListener {
        /** Go to the step after the current one. */
        void onFragmentNextStep();

        /** The current step failed for this phone. */
        void onFragmentNextError(String areaCode, String phone);

        /** Leave the guide. */
        void onFragmentGameOver();

        /** Offer to call customer service. */
        void callService();
    }
}
