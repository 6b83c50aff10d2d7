package com.torrino.companion.api.response;

/**
 * Plain holder; title and body stay null until assigned.
 */
public class Notice
{
    public String title;
    public String body;
}
