/*
 * Presents an IP address as four EditText boxes inflated from a layout and checks each box as the
 * user types. One MyTextChangedListener per box strips a leading zero, turns the box red and
 * clears its isPassN flag when the value exceeds 255, and moves focus forward when a box reaches
 * three valid digits or back when a box is emptied. A fourth digit typed into a full box among the
 * first three is held in tempN and appended to the next box once the current box is valid again.
 * getText joins the boxes into a zero-padded dotted string only while all four flags are set, and
 * returns null otherwise.
 */
package com.veldetra.shikesweet.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldetra.shikesweet.R;
import com.veldetra.utils.GlobalUtil;

/**
 * IPEditText控件：输入IP地址
 */
public class IPEditText extends LinearLayout {
    /**
     * The four octet boxes, left to right; each listener reads and edits these fields directly
     * rather than its callback argument.
     */
    private EditText et_ip1, et_ip2, et_ip3, et_ip4;
    private Context context;
    /**
     * Validity per box. All start true because the prefilled values are valid; a flag is set false
     * when its box exceeds 255 or is emptied, and true again by any nonempty value of at most 255.
     */
    private boolean isPass1 = true, isPass2 = true, isPass3 = true, isPass4 = true;
    /**
     * Overflow digit cut from box 1, 2 or 3, waiting to be appended to the following box; box 4
     * has no such slot because its extra digits are simply dropped.
     */
    private String temp1 = "", temp2 = "", temp3 = "";

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_ip_edittext, this);
        et_ip1 = (EditText) view.findViewById(R.id.et_ip1);
        et_ip2 = (EditText) view.findViewById(R.id.et_ip2);
        et_ip3 = (EditText) view.findViewById(R.id.et_ip3);
        et_ip4 = (EditText) view.findViewById(R.id.et_ip4);

        //TODO 填值
        String[] ipArrays = {"203", "0", "113", "10"};
        // The boxes are filled before any listener is attached, so these setText calls run no
        // validation and no focus moves.
        et_ip1.setText(ipArrays[0]);
        et_ip2.setText(ipArrays[1]);
        et_ip3.setText(ipArrays[2]);
        et_ip4.setText(ipArrays[3]);

        et_ip1.addTextChangedListener(new MyTextChangedListener(1));
        et_ip2.addTextChangedListener(new MyTextChangedListener(2));
        et_ip3.addTextChangedListener(new MyTextChangedListener(3));
        et_ip4.addTextChangedListener(new MyTextChangedListener(4));
    }

    /**
     * Left-pads a one- or two-character octet with zeros to three characters, e.g. "7" gives "007"
     * and "42" gives "042"; an empty string or one longer than three characters gives "".
     */
    private String convert(String ip) {
        String temp = "";
        if (ip.trim().length() == 1) {
            temp = "00" + ip;
        } else if (ip.trim().length() == 2) {
            temp = "0" + ip;
        } else if (ip.trim().length() == 3) {
            temp = ip;
        }
        return temp.trim();
    }

    /**
     * @return
     * @brief 获取IP地址的值
     */
    public String getText() {
        String ip = null;
        if (isPass1 && isPass2 && isPass3 && isPass4) {
            ip = convert(et_ip1.getText().toString().trim()) + "." + convert(et_ip2.getText().toString().trim()) + "." + convert(et_ip3.getText().toString().trim())
                    + "." + convert(et_ip4.getText().toString().trim());
        }
        return ip;
    }

    /**
     * Watches one box, chosen by id 1 to 4. All the work happens in onTextChanged, which may edit
     * its own box and the neighbouring boxes, and those edits fire the listeners again.
     */
    private class MyTextChangedListener implements TextWatcher {

        private int id = 0;

        public MyTextChangedListener(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that is not a number after trimming, such as whitespace only, makes parseInt
            // throw; the exception is only printed, and the box keeps its previous color and flag.
            try {

                if (s != null && s.length() > 0) {
                    if (id == 1) {
                        // Box 1 drops a leading zero at any length, so it can never hold "0";
                        // typing "0" leaves it empty, which runs the empty branch below and clears
                        // isPass1.
                        if (Integer.parseInt(et_ip1.getText().toString().trim().substring(0, 1)) == 0) {//输入的为‘以0开头的数字’
                            et_ip1.getText().delete(0, 1);
                            et_ip1.setSelection(s.length());
                        } else if (Integer.parseInt(et_ip1.getText().toString().trim()) > 255) {//输入框1的数值大于255，变成红色，不允许输入更多数字或者点
                            // Over 255 the box turns red and blocks getText. A fourth character is
                            // saved in temp1 and the text is cut back to three characters, e.g.
                            // "1234" saves "4" and leaves "123".
                            et_ip1.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                            isPass1 = false;
                            if (et_ip1.getText().toString().trim().length() > 3) {
                                temp1 = et_ip1.getText().toString().trim().substring(et_ip1.getText().toString().trim().length() - 1, et_ip1.getText().toString().trim().length());
                                et_ip1.getText().delete(3, et_ip1.getText().toString().trim().length());
                                et_ip1.setSelection(s.length());
                            }
                        } else {
                            et_ip1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                            isPass1 = true;
                            // Three valid digits move focus to box 2 and append any saved overflow
                            // digit there. Continuing the example, cutting the text to "123" fires
                            // this listener again, which now takes this branch, so the "4" lands
                            // in box 2 and temp1 is cleared.
                            if (et_ip1.getText().toString().trim().length() == 3) {//second input box will be get the focus

                                et_ip2.setFocusable(true);
                                et_ip2.requestFocus();
                                et_ip2.setText(et_ip2.getText().toString().trim() + temp1);
                                temp1 = "";
                                if (et_ip2.getText().toString().trim().length() > 0)//Move the cursor to the end
                                    et_ip2.setSelection(et_ip2.getText().toString().trim().length());
                            }
                        }
                    } else if (id == 2) {//输入框2
                        // Unlike box 1, boxes 2 to 4 keep a lone "0" and strip a leading zero only
                        // from longer text, so "05" becomes "5".
                        if (et_ip2.getText().toString().trim().length() > 1 && Integer.parseInt(et_ip2.getText().toString().trim().substring(0, 1)) == 0) {//输入的为‘以0开头的数字’
                            et_ip2.getText().delete(0, 1);
                            et_ip2.setSelection(s.length());
                        } else if (Integer.parseInt(et_ip2.getText().toString().trim()) > 255) {//输入框2的数值大于255，变成红色，不允许输入更多数字或者点
                            et_ip2.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                            isPass2 = false;
                            if (et_ip2.getText().toString().trim().length() > 3) {
                                temp2 = et_ip2.getText().toString().trim().substring(et_ip2.getText().toString().trim().length() - 1, et_ip2.getText().toString().trim().length());
                                et_ip2.getText().delete(3, et_ip2.getText().toString().trim().length());
                                et_ip2.setSelection(s.length());
                            }
                        } else {
                            et_ip2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                            isPass2 = true;
                            // Forwards focus and any saved digit in temp2 to box 3, as box 1 does
                            // for box 2.
                            if (et_ip2.getText().toString().trim().length() == 3) {//third input box will be get the focus

                                et_ip3.setFocusable(true);
                                et_ip3.requestFocus();
                                et_ip3.setText(et_ip3.getText().toString().trim() + temp2);
                                temp2 = "";
                                if (et_ip3.getText().toString().trim().length() > 0)//Move the cursor to the end
                                    et_ip3.setSelection(et_ip3.getText().toString().trim().length());
                            }
                        }
                    } else if (id == 3) {//输入框3
                        if (et_ip3.getText().toString().trim().length() > 1 && Integer.parseInt(et_ip3.getText().toString().trim().substring(0, 1)) == 0) {//输入的为‘以0开头的数字’
                            et_ip3.getText().delete(0, 1);
                            et_ip3.setSelection(s.length());
                        } else if (Integer.parseInt(et_ip3.getText().toString().trim()) > 255) {//输入框3的数值大于255，变成红色，不允许输入更多数字或者点
                            et_ip3.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                            isPass3 = false;
                            if (et_ip3.getText().toString().trim().length() > 3) {
                                temp3 = et_ip3.getText().toString().trim().substring(et_ip3.getText().toString().trim().length() - 1, et_ip3.getText().toString().trim().length());
                                et_ip3.getText().delete(3, et_ip3.getText().toString().trim().length());
                                et_ip3.setSelection(s.length());
                            }
                        } else {
                            et_ip3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                            isPass3 = true;
                            // Forwards focus and temp3 to box 4; box 4 is the last box, so its
                            // branch has no forwarding step.
                            if (et_ip3.getText().toString().trim().length() == 3) {//fourth input box will be get the focus

                                et_ip4.setFocusable(true);
                                et_ip4.requestFocus();
                                et_ip4.setText(et_ip4.getText().toString().trim() + temp3);
                                temp3 = "";
                                if (et_ip4.getText().toString().trim().length() > 0)//Move the cursor to the end
                                    et_ip4.setSelection(et_ip4.getText().toString().trim().length());
                            }
                        }
                    } else if (id == 4) {//输入框4
                        if (et_ip4.getText().toString().trim().length() > 1 && Integer.parseInt(et_ip4.getText().toString().trim().substring(0, 1)) == 0) {//输入的为‘以0开头的数字’
                            et_ip4.getText().delete(0, 1);
                            et_ip4.setSelection(s.length());
                        } else if (Integer.parseInt(et_ip4.getText().toString().trim()) > 255) {//输入框4的数值大于255，变成红色，不允许输入更多数字或者点
                            et_ip4.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                            isPass4 = false;
                            // Box 4 only truncates to three characters; the removed digits are
                            // discarded rather than carried anywhere.
                            if (et_ip4.getText().toString().trim().length() > 3) {
                                et_ip4.getText().delete(3, et_ip4.getText().toString().trim().length());
                                et_ip4.setSelection(s.length());
                            }
                        } else {
                            et_ip4.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                            isPass4 = true;
                        }
                    }
                } else if (id == 1) {
                    // Emptying box 1 marks it invalid and resets its color but leaves focus in
                    // place, since no box precedes it.
                    et_ip1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                    isPass1 = false;
                } else if (id == 2) {
                    et_ip2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                    isPass2 = false;
                    // When box 2 becomes empty from position 0, as after deleting its last
                    // character, focus returns to box 1 with the cursor at its end, so further
                    // backspaces continue in that box.
                    if (start == 0 && s.length() == 0) {
                        et_ip1.setFocusable(true);//get the focus
                        et_ip1.requestFocus();
                        if (et_ip1.getText().toString().trim().length() > 0)
                            et_ip1.setSelection(et_ip1.getText().toString().trim().length());
                    }
                } else if (id == 3) {
                    et_ip3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                    isPass3 = false;
                    // Boxes 3 and 4 step back the same way, to box 2 and box 3 respectively.
                    if (start == 0 && s.length() == 0) {
                        et_ip2.setFocusable(true);//get the focus
                        et_ip2.requestFocus();
                        if (et_ip2.getText().toString().trim().length() > 0)
                            et_ip2.setSelection(et_ip2.getText().toString().trim().length());
                    }
                } else if (id == 4) {
                    et_ip4.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                    isPass4 = false;
                    if (start == 0 && s.length() == 0) {
                        et_ip3.setFocusable(true);//get the focus
                        et_ip3.requestFocus();
                        if (et_ip3.getText().toString().trim().length() > 0)
                            et_ip3.setSelection(et_ip3.getText().toString().trim().length());
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
