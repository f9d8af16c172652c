/*
 * Static holder for download progress, shared between the code that reports a download and the
 * code that polls it. Setters store speed, remaining time, progress, state and OBB size, and
 * getters return them. The peek methods read a value and reset it, so each change is reported to
 * one poll only.
 */
package com.syvitia.clashoflords2;

public class DownloadState
{
	private static float m_fSpeed = 0.0f;
	private static int m_nRemainTime = 0;
	private static int m_nProgressBarMax = 0;
	private static int m_nCurrentProgress = 0;
	private static boolean m_bStateChanged = false;
	private static boolean m_bProgressInfo = false;
	private static int m_nState = -1;
	private static boolean m_bDownloadFinished = false;
	private static int m_nObbSizeMax = 0;

	public static float getSpeed()
	{
		System.out.println("------------------- getSpeed" + m_fSpeed);
		return m_fSpeed;
	}

	public static int getRemainTime()
	{
		return m_nRemainTime;
	}

	public static int getProgressBarMax()
	{
		return m_nProgressBarMax;
	}

	public static int getProgressBarCurrent()
	{
		return m_nCurrentProgress;
	}

	/**
	 * Returns the pending state and resets it to -1, so a second call with no new setState returns
	 * -1; getState reads without resetting.
	 */
	public static int peekState()
	{
		int nRet = m_nState;
		setState(-1);
		return nRet;
	}

	public static int getState()
	{
		return m_nState;
	}

	/**
	 * Read-and-clear: returns the flag and sets it back to false.
	 */
	public static boolean peekStateChanged()
	{
		boolean bRet = m_bStateChanged;
		setStateChange(false);
		return bRet;
	}

	/**
	 * Clears the same flag that getHasDownloadInfo reads, so after a peek getHasDownloadInfo
	 * returns false.
	 */
	public static boolean peekHasProgressInfo()
	{
		boolean bRet = m_bProgressInfo;
		setHasDownloadInfo(false);
		return bRet;
	}

	public static boolean getDownloadFinished()
	{
		return m_bDownloadFinished;
	}

	public static boolean getHasDownloadInfo()
	{
		return m_bProgressInfo;
	}
	
	public static int getDownloadObbFileSize()
	{
		return m_nObbSizeMax;
	}
	
	public static void setSpeed(float fSpeed)
	{
		m_fSpeed = fSpeed;
	}

	public static void setRemainTime(int nRemain)
	{
		m_nRemainTime = nRemain;
	}

	public static void setProgressBarMax(int nMax)
	{
		m_nProgressBarMax = nMax;
	}

	public static void setProgressBarCurrent(int nCurrent)
	{
		m_nCurrentProgress = nCurrent;
	}

	public static void setState(int nState)
	{
		m_nState = nState;
	}

	public static void setDownloadFinished(boolean bFinished)
	{
		m_bDownloadFinished = bFinished;
	}

	public static void setStateChange(boolean bStateChanged)
	{
		m_bStateChanged = bStateChanged;
	}

	public static void setHasDownloadInfo(boolean bHasDownloadInfo)
	{
		m_bProgressInfo = bHasDownloadInfo;
	}
	
	public static void setObbSize(int obbSizeMax)
	{
		m_nObbSizeMax = obbSizeMax;
	}
}
