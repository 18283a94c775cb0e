/*
 * Plain data holder used for two kinds of row: a contacts-list entry with name, number and image
 * path, and a call-history entry with its own name, number, duration, date and an int type. Each
 * constructor fills one set and leaves the other null, with type 0 unless given.
 */
package com.drarinex.colorscreen.contacts;

public class Contact {
    public String name ,number,imagepath,date;


    public String getCallduration() {
        return callduration;
    }

    public void setCallduration(String callduration) {
        this.callduration = callduration;
    }

    public String callduration;
    /**
     * The meaning of the values is set by callers; the shown constructors leave it 0 except the
     * history one.
     */
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHistorynumber(){
        return historynumber;
    }
    public  void setHistorynumber(String number)
    {
        this.historynumber=number;
    }
    public String getHistoryname(){
        return historyname;
    }
    public void setHistoryname(String name){
        this.historyname=name;
    }
    public String historyname,historynumber;

    public String getName() {
        return name;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Contact(){


    }

    public Contact(String name,String number , String imagepath){
        this.name = name;
        this.number = number;
        this.imagepath=imagepath;
    }
    /**
     * Fills only the history fields, so getName and getNumber return null for these rows; read
     * them through getHistoryname and getHistorynumber.
     */
    public Contact(String historyname,String historynumber,String callduration,String date,int type){
        this.historyname=historyname;
        this.historynumber=historynumber;
        this.date=date;
        this.callduration=callduration;
        this.type=type;

    }
}
