/*
 * Declares an empty class with no fields or methods.
 */
package cn.selnemex.account.database;

public class DbConstants {

  }
