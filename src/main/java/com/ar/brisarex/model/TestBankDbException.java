package com.ar.brisarex.model;

/**
 * Thrown when the database cannot be read.
 */
public class TestBankDbException extends Exception
{
  public TestBankDbException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
