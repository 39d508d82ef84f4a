/*
 * Holds static DAO handles taken from the app's DaoSession and wraps them in static helpers that
 * insert, list and delete applications, languages, radios and alarms. init must run first, since
 * the helpers read the static fields it fills. Radio icons are moved out of the database into
 * shared preferences before insert. Alarm days are joined into a ';'-separated string on write and
 * parsed back into Day values when alarms are read.
 */
package radio.fm.web.tra.business.web;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.AlarmDao;
import radio.fm.web.tra.model.Application;
import radio.fm.web.tra.model.ApplicationDao;
import radio.fm.web.tra.model.DaoSession;
import radio.fm.web.tra.model.Language;
import radio.fm.web.tra.model.LanguageDao;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.model.RadioDao;
import radio.fm.web.tra.utils.Keys;

public class Rbase {
	/* local database variables */
	static RadioDao radioDao;
	static DaoSession daoSession;
	static ApplicationDao applicationDao;
	static LanguageDao languageDao;
	static AlarmDao alarmDao;
	/* singleton instance */
	static Rbase instance; 

	/**
	 * Only the first call does work, and later calls return at once. The context must be a MyApp,
	 * or the cast below throws ClassCastException.
	 */
	public static void init(Context context) {
		if(instance == null) {
			instance = new Rbase(context);

			daoSession = ((MyApp) context).getDaoSession();
			radioDao = daoSession.getRadioDao();
			applicationDao = daoSession.getApplicationDao();
			languageDao = daoSession.getLanguageDao();
			alarmDao = daoSession.getAlarmDao();
		}
	}
	
	//-----------------------------------------------------------------
	// Application
	//-----------------------------------------------------------------
	
	/**
	 * add an Application to DB
	 * @param application
	 */
	static public void createApplication(Application application){
		applicationDao.insert(application);
	}
	
	/**
	 * get the RadioDao
	 * @return
	 */
	static public RadioDao getRadioDao(){
		// Falls back to asking the session when no DAO is cached, which still needs daoSession to
		// have been set by init.
		return radioDao == null? daoSession.getRadioDao() :radioDao;
	}
	
	//-----------------------------------------------------------------
	// Language
	//-----------------------------------------------------------------

	/**
	 * add a Language to DB
	 * @param language
	 */
	static public void createLanguage(Language language){
		languageDao.insert(language);
	}
	
	
	//-----------------------------------------------------------------
	// Radio
	//-----------------------------------------------------------------
	
	/**
	 * add a Radio to DB, less iconBitMap, which is stored in shared preference
 	 * @param radio
	 */
	static public void createRadio(Radio radio){

		// Requiring more than 50 characters keeps the start index length-30 positive. A radio with
		// no reference or a short icon is stored with its icon as is.
		if(radio.getReference()!=null && radio.getIconBitMap()!=null && radio.getIconBitMap().length()>50){
			/* a part of the end of the base64 bitmap is used as its key */
			//-----------------------------------------------------------------------------
			String bitmap64BitsKey = radio.getIconBitMap().substring(radio.getIconBitMap().length()-30, radio.getIconBitMap().length()-1);
			String currentBitmapKey = SplashBaseActivity.pref.getString(radio.getReference()+"_bitmap_key",null);
			// The full icon and its key are rewritten only when no key is stored for this
			// reference or the stored key differs, so an unchanged icon skips the commit.
			if(currentBitmapKey==null || (currentBitmapKey!=null && !currentBitmapKey.equals(bitmap64BitsKey) ) ){
				// add or change bitmap
				SplashBaseActivity.edit.putString(radio.getReference()+"_bitmap_key",bitmap64BitsKey);
				SplashBaseActivity.edit.putString(radio.getReference()+"_bitmap", radio.getIconBitMap());
				SplashBaseActivity.edit.commit();
			}
			// The icon is cleared on the caller's object too, so after insert it is kept only in
			// preferences under the reference plus _bitmap.
			radio.setIconBitMap(null);
		}
		// -------------------------------------------------------------------------------------
		radioDao.insert(radio);
	}

	// -----------------------------------------------------------------
	// delete SERVER data
	// -----------------------------------------------------------------
	public static void deleteRadioData(){
		// delete server radios
		radioDao.getDatabase().execSQL("DELETE FROM 'RADIO'  where (TYPE_RADIO='RADIO_SERVER' or TYPE_RADIO is null )  ");
		// delete application data		
		applicationDao.deleteAll();
		languageDao.deleteAll();
		
	}
	/*-------------------------------------------\
	|          SELECT REQUESTS		                 |
	\-------------------------------------------*/
	Rbase(Context context){
	}
	
	static public List<Application> getListApplication(){
		return applicationDao.queryBuilder().list();
	}
	
	static public List<Language> getListLanguage(){
		return languageDao.queryBuilder().list();
	}
	
	static public List<Radio> getListRadio(){
		return radioDao.queryBuilder().list();
	}


	/**
	 * add an Alarm to DB
	 * @param alarm
	 */
	static public void createAlarm(Alarm alarm){
		 String daysString ="";
		// Each Day's toString is appended followed by ';'. With null or no days, an empty string
		// is stored.
		if(alarm.getDays() != null && alarm.getDays().length > 0) {
			for (Alarm.Day day : alarm.getDays()) {
				daysString = daysString + day.toString() + ";";
			}
			daysString.substring(0, daysString.length() - 1);
		}

		alarm.setDaysByte(daysString);
		alarm.setAlarmTime(alarm.alarmTimeString);

		// The DAO is fetched from the session if init left it unset.
		if(alarmDao==null)
			alarmDao = daoSession.getAlarmDao();
		alarmDao.insert(alarm);
	}

	/**
	 * update an Alarm to DB
	 * @param alarm
	 */
	static public void updateAlarm(Alarm alarm){

		String daysString = "";

		if(alarm.getDays() != null && alarm.getDays().length > 0) {
			for (Alarm.Day day : alarm.getDays()) {
				daysString = daysString + day.toString() + ";";
			}
			daysString.substring(0, daysString.length() - 1);
		}

		alarm.setDaysByte(daysString);
		alarm.setAlarmTime(alarm.alarmTimeString);

		alarmDao.update(alarm);
	}


	/**
	 * delete an Alarm from DB
	 * @param alarm
	 */
	static public void deleteAlarm(Alarm alarm){
		// Deletes by id only, and the alarm's other fields are ignored.
		alarmDao.deleteByKey(alarm.getId());
	}
	
	
	static public List<Alarm> getAlarms(){
		List<Alarm> list;
		try{
			// A failing load yields an empty list instead of an exception.
			list = alarmDao.loadAll();
		}catch(Exception ex){
			list = new ArrayList<Alarm>();
		}

		for(Alarm a:list){

			if(a.getDaysByte() != null && !a.getDaysByte().equals("")) {
				// The array is sized by the number of ';' entries. Each day is then tested by
				// whether its key appears anywhere in the stored string, and slots fill in
				// Monday-to-Sunday order whatever order was stored.
				String[] daysSplit = a.getDaysByte().split(";");
				Alarm.Day[] daysToSet = new Alarm.Day[daysSplit.length];

				int i = 0, iLenght = daysToSet.length;
				// Example: a string holding the Friday key then the Monday key gives two slots,
				// set to MONDAY then FRIDAY. The i < iLenght checks stop writes past the array if
				// more keys match than entries. If fewer match, the trailing slots stay null.
				if (iLenght > 0 && a.getDaysByte().contains(Keys.LUNDI))
					daysToSet[i++] = Alarm.Day.MONDAY;

				if (i < iLenght && a.getDaysByte().contains(Keys.MARDI))
					daysToSet[i++] = Alarm.Day.TUESDAY;

				if (i < iLenght && a.getDaysByte().contains(Keys.MERCREDI))
					daysToSet[i++] = Alarm.Day.WEDNESDAY;

				if (i < iLenght && a.getDaysByte().contains(Keys.JEUDI))
					daysToSet[i++] = Alarm.Day.THURSDAY;

				if (i < iLenght && a.getDaysByte().contains(Keys.VENDREDI))
					daysToSet[i++] = Alarm.Day.FRIDAY;

				if (i < iLenght && a.getDaysByte().contains(Keys.SAMEDI))
					daysToSet[i++] = Alarm.Day.SATURDAY;

				if (i < iLenght && a.getDaysByte().contains(Keys.DIMANCHE))
					daysToSet[i++] = Alarm.Day.SUNDAY;

				a.setDays(daysToSet);
			}

			// Every loaded alarm, even one without days, has its time set again from
			// alarmTimeString.
			a.setAlarmTime(a.alarmTimeString);
		}
		return list;
	}
}
