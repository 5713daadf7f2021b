/*
 * Address record whose contact, location and tag fields are all stored as strings, plus two
 * display helpers. getSpannableString builds a one-line address and puts the tally tag in orange
 * at the front when there is one. getContactInfo builds the name, title and phone line and keeps
 * it for later calls.
 */
package com.garmetor.huikebao.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;

public class LYAddress implements Serializable {
    /**
     * Coordinates, gender and the default flag are strings too, so callers parse them as needed.
     */
    private String contact,
            house_number,
            province,
            detail_address,
            type,
            city,
            tel,
            country,
            gender,
            a_default,
            coor_x,
            coor_y,
            tally,
            id;

    private SpannableString spannableString;
    /**
     * Cache filled by the first getContactInfo call.
     */
    private String contactInfo;

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoor_y() {
        return coor_y;
    }

    public void setCoor_y(String coor_y) {
        this.coor_y = coor_y;
    }

    public String getCoor_x() {
        return coor_x;
    }

    public void setCoor_x(String coor_x) {
        this.coor_x = coor_x;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getA_default() {
        return a_default;
    }

    public void setA_default(String a_default) {
        this.a_default = a_default;
    }

    public SpannableString getSpannableString(Context context) {

        if (spannableString != null) {
            return spannableString;
        }
        if (getTally() != null) {
            String msg = "";
            // The trailing space is part of the coloured range and separates the tag from the
            // address.
            String tally = getTally() + " ";
            msg += tally;
            String detailAddress = getDetail_address();
            // Splitting on single spaces and dropping the first piece leaves the rest joined with
            // no separator. Example: tally "Home", detail "Beijing Chaoyang Road", house_number
            // "5" gives "Home ChaoyangRoad5". detail_address must not be null, since split is
            // called on it.
            String addres[] = detailAddress.split(" ");
            if (addres.length > 1)
                for (int i = 1; i < addres.length; i++)
                    msg += addres[i];
            else
                msg += detailAddress;
            if (getHouse_number() != null)
                msg += getHouse_number();
            SpannableString spannableString1 = new SpannableString(msg);
            ForegroundColorSpan fcolorSpan = new ForegroundColorSpan(Color.parseColor("#f88a45"));
            // The end index is tally.length(), which counts the added space, so in the example the
            // colour covers indices 0 to 5. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to
            // text inserted at either edge.
            spannableString1.setSpan(fcolorSpan, 0, tally.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString1;
        } else {
            // Without a tally, the same address text is built but no colour span is added.
            String msg = "";
            String detailAddress = getDetail_address();
            String addres[] = detailAddress.split(" ");
            if (addres.length > 1)
                for (int i = 1; i < addres.length; i++)
                    msg += addres[i];
            else
                msg += detailAddress;
            if (getHouse_number() != null)
                msg += getHouse_number();
            SpannableString spannableString1 = new SpannableString(msg);
            return spannableString1;
        }
    }

    public String getContactInfo() {

        // Once built, the string is reused, so later changes to contact, gender or tel do not show
        // here.
        if (contactInfo != null) {
            return contactInfo;
        }
        String yonghu = "";
        // Gender "0" or "false" gives 女士 and "1" or "true" gives 先生; null or any other value
        // leaves no title.
        if (getGender() != null)
            if (getGender().equals("0") || getGender().equals("false"))
                yonghu = "女士";
            else if (getGender().equals("1") || getGender().equals("true"))
                yonghu = "先生";
        // Example: contact "Chen", gender "1", tel "123" gives "Chen  先生  123", or "Chen  123"
        // with no title. A null contact or tel is appended as the text "null".
        if (yonghu.length() > 0)
            contactInfo = getContact() + "  " + yonghu + "  " + getTel();
        else
            contactInfo = getContact() + "  " + getTel();
        return contactInfo;
    }
}
