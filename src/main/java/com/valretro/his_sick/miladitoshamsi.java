/*
 * Converts a Gregorian java.util.Date, by default the current time, into a solar-calendar year,
 * month and day. It does so by turning the date into a day of the year and shifting it by a fixed
 * offset. SolarCalendar does the whole calculation in its constructor and stores the results in
 * fields. The static getters each build a fresh SolarCalendar from the clock and format one or all
 * of year, month and date. Because every call reads the clock again, separate getter calls can
 * straddle a day change.
 */
package com.valretro.his_sick;

import java.util.Date;
import java.util.Locale;

public class miladitoshamsi {

	private class SolarCalendar {
		int date; 
		int month;
		int year;
		public String strWeekDay = "";
		public String strMonth = "";

		public SolarCalendar() {
		Date gDate = new Date();		
		calcSolarCalendar(gDate);
		}

		public SolarCalendar(Date iDate) {
		calcSolarCalendar(iDate);
		}

		private void calcSolarCalendar(Date iDate) {

		int today;
		// Day counts before each month, for a 365-day year and for a 366-day year; adding gd gives
		// the 1-based day of the year.
		int g_d_m[] = {0,31,59,90,120,151,181,212,243,273,304,334};
		int g_d_m_leap[] = {0,31,60,91,121,152,182,213,244,274,305,335};
		// The deprecated Date getters count years from 1900 and months from 0, use 0 for Sunday in
		// getDay, and read the default time zone.
		int gy = iDate.getYear() + 1900; 
		int gm = iDate.getMonth() + 1;	
		int gd = iDate.getDate();		
		int day_of_week = iDate.getDay();
		// Leap years are taken as every year divisible by 4, with no century exception.
		int leap_rem = gy % 4;

		if(leap_rem != 0){
		today = g_d_m[gm-1] + gd;
		// Days after the offset 79 belong to the solar year gy-621. Example: gm 3, gd 21 in a
		// non-leap year gives 59+21=80, then 1, so month 1, date 1.
		if (today>79){
		today = today - 79;
		// The first 186 days are six 31-day months. A multiple of 31 is the last day of a month:
		// 62 gives month 2, date 31, not month 3, date 0.
		if(today<=186){
		if (today % 31 != 0){
		this.month = today / 31 + 1;
		this.date = (today % 31);
		} else {
		this.month = today / 31;
		this.date = 31;
		}
		this.year = gy - 621;
		} else {
		// The rest are 30-day months from month 7: 187 leaves 1 for month 7, date 1, and 216
		// leaves 30 for month 7, date 30.
		today = today - 186;
		if(today % 30 != 0){			
		this.date = (today % 30);
		this.month = today / 30 + 7; 
		} else {
		this.date = 30;
		this.month = today / 30 + 6;
		}
		this.year = gy - 621;
		}
		} else {
		// Days up to the offset fall in months 10 to 12 of year gy-622. Example: day 1 with j 10
		// gives 11, so month 10, date 11.
		int j=(gy>1996)&&(leap_rem==1)?11:10;
		today = today + j;
		if(today % 30 != 0){
		this.month = today / 30 + 10;
		this.date =(today % 30);
		} else {
		this.month = today / 30 + 9;
		this.date = 30;
		}
		this.year = gy - 622;
		}
		} else {
		today = g_d_m_leap[gm-1] + gd;
		// In leap years the offset is 80 before 1996 and 79 from then on, while the earlier part
		// always adds 10.
		int j =(gy<1996)?80:79;
		if (today > j){
		today = today - (j);
		if(today<=186){
		if (today % 31 != 0){
		this.month = today / 31 + 1;
		this.date = (today % 31);
		} else {
		this.month = today / 31;
		this.date = 31;
		}
		this.year = gy - 621;
		} else {
		today = today - 186;
		if(today % 30 != 0){						
		this.date = (today % 30);
		this.month = today / 30 + 7; 
		} else {
		this.date = 30;
		this.month = today / 30 + 6;
		}
		this.year = gy - 621;
		}
		} else {
		today = today + 10;
		if(today % 30 != 0){
		this.month = today / 30 + 10;
		this.date =(today % 30);
		} else {
		this.month = today / 30 + 9;
		this.date = 30;
		}
		this.year = gy - 622;
		}
		}
		// strMonth and strWeekDay are chosen by month 1 to 12 and day_of_week 0 to 6; any other
		// value leaves the empty default.
		switch(this.month){
		case 1: this.strMonth = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";break;
		case 2: this.strMonth = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";break;
		case 3: this.strMonth = "\ufffd\ufffd\ufffd\ufffd\ufffd";break;
		case 4: this.strMonth = "\ufffd\ufffd\ufffd";break;
		case 5: this.strMonth = "\ufffd\ufffd\ufffd\ufffd\ufffd";break;
		case 6: this.strMonth = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";break;
		case 7: this.strMonth = "\ufffd\ufffd\ufffd";break;
		case 8: this.strMonth = "\ufffd\ufffd\ufffd\ufffd";break;
		case 9: this.strMonth = "\ufffd\ufffd\ufffd";break;
		case 10: this.strMonth = "\ufffd\ufffd";break;
		case 11: this.strMonth = "\ufffd\ufffd\ufffd\ufffd";break;
		case 12: this.strMonth = "\ufffd\ufffd\ufffd\ufffd\ufffd";break;
		}
		switch(day_of_week){
		case 0 : this.strWeekDay = "\ufffd\ufffd\ufffd\ufffd\ufffd"; break;
		case 1 : this.strWeekDay = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"; break;
		case 2 : this.strWeekDay = "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd";break;
		case 3 : this.strWeekDay = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"; break;
		case 4 : this.strWeekDay = "\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd"; break;
		case 5 : this.strWeekDay = "\ufffd\ufffd\ufffd\ufffd"; break;
		case 6 : this.strWeekDay = "\ufffd\ufffd\ufffd\ufffd"; break;
		}

		}

		}


		public miladitoshamsi(){
		}

		public static String getCurrentShamsidate(){
		// A fixed Locale keeps %02d formatting independent of the device default.
		Locale locale=new Locale("en_US");
		miladitoshamsi pd= new miladitoshamsi(); 
		// SolarCalendar is an inner class that is not static, so it needs an enclosing
		// miladitoshamsi instance.
		SolarCalendar sc = pd.new SolarCalendar();
		// Yields year/MM/DD with month and date zero-padded: month 7, date 5 gives year/07/05.
		return String.valueOf(sc.year) + "/" + String.format(locale, "%02d", sc.month) + "/" + String.format(locale, "%02d", sc.date);
		}

		public static String getCurrentShamsimon(){
		Locale locale=new Locale("en_US");
		miladitoshamsi pd= new miladitoshamsi(); 
		SolarCalendar sc = pd.new SolarCalendar();
		return  String.format(locale, "%02d",sc.month);
		}
		public static String getCurrentShamsiday(){
		Locale locale=new Locale("en_US");
		miladitoshamsi pd= new miladitoshamsi(); 
		SolarCalendar sc = pd.new SolarCalendar();
		return String.format(locale, "%02d",sc.date);
		}
		public static String getCurrentShamsiyer (){
		Locale locale=new Locale("en_US");
		miladitoshamsi pd= new miladitoshamsi(); 
		SolarCalendar sc = pd.new SolarCalendar();
		// The year is unpadded, unlike the month and day getters.
		return String.valueOf(sc.year);
		}

	}
