package com.ar.brisarex.prez.online.utilities;

/**
 * A label and value pair for the lookup lists shown in select boxes.
 */
public class LabelValueBean extends org.apache.struts.util.LabelValueBean
{
  public LabelValueBean(String label, String value)
  {
    super(label, value);
  }
}
