/*
 * Holds one log line: logger name, time, tag, severity, message and an optional throwable.
 * LogDatabase creates it for writing, and LogEntryCursor when reading rows back.
 */
package com.Dorvadex.core.logging;

import java.util.Date;

public class LogEntry
{
	private String loggerName;
	private Date date;
	private String tag;
	private LogLevel severity;
	private String message;
	private Throwable throwable;
	
	public LogEntry(String loggerName, Date date, String tag, LogLevel severity, String message)
	{
		this(loggerName, date, tag, severity, message, null);
	}
	
	public LogEntry(String loggerName, Date date, String tag, LogLevel severity, String message, Throwable throwable)
	{

		this.loggerName = loggerName;
		this.date = date;
		this.tag = tag;
		this.severity = severity;
		this.message = message;
		this.throwable = throwable;
	}

	public String getLoggerName() {
		return loggerName;
	}
	public Date getDate() 
	{
		return date;
	}
	public String getTag()
	{
		return tag;
	}
	public LogLevel getSeverity()
	{
		return severity;
	}
	public String getMessage()
	{
		return message;
	}
	public Throwable getThrowable()
	{
		return throwable;
	}

	/**
	 * True only for Error and Fatal, so HandledError does not count. A null severity throws
	 * NullPointerException.
	 */
	public boolean isError()
	{
		return severity.equals(LogLevel.Error) || severity.equals(LogLevel.Fatal);
	}
}
