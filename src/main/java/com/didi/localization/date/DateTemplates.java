/*
 * Supplies date and time pattern strings chosen by language, with one stateless IDateTemplate
 * class per layout. Each provideFormat passes five candidate patterns to pickFormatByLanguage,
 * which picks one by matching the language tags defined in Localization. Patterns use the usual
 * Java date letters: HH is a 0-23 hour, hh a 1-12 hour paired with the a marker, and MMM or longer
 * a month name.
 */
package com.didi.localization.date;

import com.didi.localization.Localization;

/**
 * 日期模板实现类
 */
public class DateTemplates {

  /**
   * Arguments are ordered zh, en, es, pt, ja, and swapping two literals in a caller silently gives
   * a language the wrong layout. A null language throws NullPointerException from the switch, and
   * any unlisted tag gets the English pattern.
   */
  private static String pickFormatByLanguage(
      String language, String zhCn, String enUs, String esMx, String ptBr, String jaJp) {
    switch (language) {
      case Localization.LANGUAGE_CHINESE:
        return zhCn;
      case Localization.LANGUAGE_ENGLISH:
        return enUs;
      case Localization.LANGUAGE_SPANISH:
      case Localization.LANGUAGE_419:
      case Localization.LANGUAGE_CO:
        return esMx;
      case Localization.LANGUAGE_PORTUGAL:
        return ptBr;
      case Localization.LANGUAGE_JAPANESE:
        return jaJp;
      default:
        return enUs;
    }
  }

  /**
   * 时间
   * DATE_TEMPLATE_1
   */
  public static class DateTemplate1 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Uses a 24-hour clock for Chinese and Japanese and a 12-hour clock with AM/PM for the other
      // languages.
      return pickFormatByLanguage(
          language, "HH:mm", "hh:mm a", "hh:mm a", "hh:mm a", "HH:mm");
    }
  }

  /**
   * 时间
   * DATE_TEMPLATE_2
   */
  @Deprecated
  public static class DateTemplate2 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Only English keeps the 12-hour clock here; Spanish and Portuguese switch to 24-hour.
      return pickFormatByLanguage(
          language, "HH:mm", "hh:mm a", "HH:mm", "HH:mm", "HH:mm");
    }
  }

  /**
   * 日期
   * DATE_TEMPLATE_3
   */
  public static class DateTemplate3 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Month comes first for Chinese and English and day first for Spanish and Portuguese; the
      // Japanese pattern embeds 月 and 日 as literal characters.
      return pickFormatByLanguage(
          language, "MM-dd", "MM-dd", "dd-MM", "dd-MM", "MM月dd日");
    }
  }

  /**
   * 日期
   * DATE_TEMPLATE_4
   */
  public static class DateTemplate4 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Chinese and Japanese share the 月日 form, while the others use dots, month first for English
      // and day first for Spanish and Portuguese.
      return pickFormatByLanguage(
          language, "MM月dd日", "MM.dd", "dd.MM", "dd.MM", "MM月dd日");
    }
  }

  /**
   * 日期+时间
   * DATE_TEMPLATE_5
   */
  public static class DateTemplate5 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      return pickFormatByLanguage(
          language, "MM-dd HH:mm", "MM-dd hh:mm a", "dd-MM hh:mm a", "dd-MM hh:mm a",
          "MM月dd日 HH:mm");
    }
  }

  /**
   * 日期+时间
   * DATE_TEMPLATE_6
   */
  @Deprecated
  public static class DateTemplate6 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // English gets an abbreviated month name from MMM; the five-letter MMMMM for Spanish and
      // Portuguese gives the full month name.
      return pickFormatByLanguage(
          language, "yyyy年MM月dd日 HH:mm", "MMM dd,yyyy,hh:mm a",
          "MMMMM dd,yyyy,hh:mm a", "MMMMM dd,yyyy,hh:mm a", "yyyy/MM/dd HH:mm");
    }
  }

  /**
   * 日期+时间
   * DATE_TEMPLATE_7
   */
  public static class DateTemplate7 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Adds a four-digit year to the template 5 layouts; Chinese and Japanese use year-first
      // order.
      return pickFormatByLanguage(
          language, "yyyy-MM-dd HH:mm", "MM-dd-yyyy hh:mm a", "dd-MM-yyyy hh:mm a",
          "dd-MM-yyyy hh:mm a", "yyyy/MM/dd HH:mm");
    }
  }

  /**
   * 日期
   * DATE_TEMPLATE_8
   */
  public static class DateTemplate8 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // The year follows a space in the English, Spanish and Portuguese patterns, while template
      // 10 joins it with a hyphen.
      return pickFormatByLanguage(
          language, "yyyy年MM月dd日", "MM-dd yyyy", "dd-MM yyyy", "dd-MM yyyy",
          "yyyy/MM/dd");
    }
  }

  /**
   * 日期+时间
   * DATE_TEMPLATE_9
   */
  public static class DateTemplate9 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Identical to template 7 except that the Chinese pattern uses the 年月日 characters instead of
      // hyphens.
      return pickFormatByLanguage(
          language, "yyyy年MM月dd日 HH:mm", "MM-dd-yyyy hh:mm a", "dd-MM-yyyy hh:mm a",
          "dd-MM-yyyy hh:mm a", "yyyy/MM/dd HH:mm");
    }
  }

  /**
   * 日期
   * DATE_TEMPLATE_10
   */
  public static class DateTemplate10 implements IDateTemplate {
    /**
     * 提供格式化的格式
     */
    @Override
    public String provideFormat(String language) {
      // Same as template 8 except that the year is joined with a hyphen in the English, Spanish
      // and Portuguese patterns.
      return pickFormatByLanguage(
          language, "yyyy年MM月dd日", "MM-dd-yyyy", "dd-MM-yyyy", "dd-MM-yyyy",
          "yyyy/MM/dd");
    }
  }
}
