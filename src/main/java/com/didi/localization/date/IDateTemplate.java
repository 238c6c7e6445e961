package com.didi.localization.date;

/**
 * 日期模板
 */
public interface IDateTemplate {
  /** 提供格式化的格式 */
  String provideFormat(String language);
}
