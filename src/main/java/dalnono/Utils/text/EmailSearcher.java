/*
 * Splits comma-separated rows into trimmed fields with umlauts replaced, then checks each field on
 * its own thread with EmailAddress.isValidText and collects the valid ones. Every searcher reports
 * back through performSearcherFinished, which counts down the remaining fields and interrupts a
 * thread sleeping for 200 ms that the constructor joins. The constructor therefore returns when
 * the last check reports or the sleep runs out, whichever comes first. getEmails then returns the
 * shared synchronized list.
 */
package dalnono.Utils.text;

import dalnono.Utils.data.EmailAddress;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class EmailSearcher
{
	private int remaining;
	private List<String> emails;
	private Thread waitThread;
	
	public EmailSearcher(String[] rows)
	{
		emails = Collections.synchronizedList(new LinkedList<String>());
		
		Vector<String> columns = new Vector<String>();
		for(String row : rows)
		{
			String[] cols = row.split(",");
			for(String col : cols)
				columns.add(trimAndMakeCompliant(col));
		}

		remaining = columns.size();

		waitThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(200);
				} catch (InterruptedException e)
				{
				}
			}
		});

		Thread[] searchers = new Thread[columns.size()];
		for (int i = 0; i < columns.size(); i++)
		{
			searchers[i] = new Thread(new EmailSearchRunnable(columns.elementAt(i), new ActionListener()
			{
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					performSearcherFinished(e);
				}
			}));
			searchers[i].start();
		}

		waitThread.start();
		try
		{
			waitThread.join();
		}
		catch (InterruptedException e)
		{
		}
	}
	
	private String trimAndMakeCompliant(String s) 
	{
		// Umlauts and ß become ASCII pairs, so "größe" turns into "groesse".
		return s.trim().replaceAll("ß", "ss").replaceAll("ä", "ae").replaceAll("Ä", "Ae").replaceAll("Ö", "Oe").replaceAll("ö", "oe").replaceAll("Ü", "Ue").replaceAll("ü", "ue");
	}
	
	public List<String> getEmails()
	{
		return emails;
	}
	
	/**
	 * Synchronized on this so that the countdown of remaining stays exact when several searchers
	 * finish at the same time.
	 */
	private synchronized void performSearcherFinished(ActionEvent e)
	{
		// ID 1 marks a valid address; added before the last searcher ends the constructor's wait
		if(e.getID() == 1)
			emails.add(((EmailSearchRunnable)e.getSource()).getText());
		if(--remaining == 0)
			waitThread.interrupt();
	}
	
	private static class EmailSearchRunnable implements Runnable
	{
		private String text;
		
		private ActionListener action;
		
		public EmailSearchRunnable(String text, ActionListener action)
		{
			this.text = text;			
			this.action = action;
		}

		@Override
		public void run()
		{
			action.actionPerformed(new ActionEvent(this, EmailAddress.isValidText(text)?1:0, ""));
		}

		public String getText()
		{
			return text;
		}
	}
}
