/*
 * Drives the controller's rule engine end to end. Each test logs in a Controller.Client, sends a
 * StatementList with requestSetLogical and waits for the pushed copy. It then causes an event: a
 * digital line, a receipt on the serial port, a timer tick, an analog value or a network change.
 * Finally it waits for the callback that the rule's jobs produce. The rules, dat/rules.dat and the
 * ProcedureTable singleton are shared by every test in the JVM. The last two tests skip the rules
 * and send messages straight through MessagePoster connections to the message server.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Vector;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;

import org.junit.Test;

import unnamed.Controller;

import static org.junit.Assert.*;

/**
 * Events through the message server to the jobs of the statements whose condition holds.
 */
public class RulesTest {
	/**
	 * The owner given to every job and to most conditions. After the network test changes the
	 * address, the saved conditions carry the new address instead.
	 */
	private static final String OWNER = "127.0.0.1";
	/**
	 * The shared procedure table. Each job is built against it, and the timer and logical control
	 * procedures are fetched from it by their identification.
	 */
	private static final ProcedureTable TABLE = ProcedureTable.getInstance();

	/**
	 * Builds one rule: a condition plus a JobList that keeps the jobs in the order given.
	 */
	private static Statement rule(Condition c, Job... jobs) {
		JobList jl = new JobList();
		for (int i = 0; i < jobs.length; i++)
			jl.add(jobs[i]);
		return new Statement(c, jl);
	}

	/**
	 * A condition on one digital line of a card. It is indexed like requestSetDigitalBit (card,
	 * port, line, state) and its owner can differ from OWNER.
	 */
	private static DecisionCardCondition line(String owner, int card, int port, int line, int state) {
		DecisionCardCondition c = new DecisionCardCondition(owner);
		c.card = card;
		c.port = port;
		c.line = line;
		c.state = state;
		return c;
	}

	/**
	 * A job that sets one digital line. It is always owned by OWNER.
	 */
	private static DecisionCardJob set(int card, int port, int line, int state) {
		DecisionCardJob j = new DecisionCardJob(TABLE, OWNER);
		j.card = card;
		j.port = port;
		j.line = line;
		j.state = state;
		return j;
	}

	/**
	 * Returns the controller's pushed list, not the one sent, so a test sees what was kept.
	 * Waiting for onGetLogical also ensures the rules are in place before the test fires an event.
	 */
	private static StatementList setRules(Controller.Client c, Statement... st) throws Exception {
		StatementList sl = new StatementList();
		for (int i = 0; i < st.length; i++)
			sl.insert(st[i]);
		c.controller.requestSetLogical(sl);
		return (StatementList) c.await("onGetLogical")[0];
	}

	/**
	 * The stored byte form, so two lists can be compared byte for byte.
	 */
	private static byte[] bytes(StatementList sl) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sl.store(new DataOutputStream(baos));
		return baos.toByteArray();
	}

	/**
	 * Reads back the rules the controller wrote to dat/rules.dat.
	 */
	private static StatementList saved() throws Exception {
		StatementList sl = new StatementList();
		DataInputStream dis = new DataInputStream(new FileInputStream("dat/rules.dat"));
		sl.load(dis);
		dis.close();
		return sl;
	}

	/**
	 * A messenger that keeps the messages it is given.
	 */
	private static class Inbox implements Messenger {
		private final String name;
		/**
		 * Also the monitor for write and await, so a writer wakes a waiting test at once.
		 */
		final Vector got = new Vector();

		Inbox(String name) {
			this.name = name;
		}

		public String getIdentification() {
			return name;
		}

		public void write(Messenger from, Message msg) throws Exception {
			synchronized (got) {
				got.addElement(msg);
				got.notifyAll();
			}
		}

		/**
		 * Waits up to 15 s for n messages; gives how many it holds.
		 */
		int await(int n) throws InterruptedException {
			// The deadline is fixed once. wait(500) rechecks it at least every half second even if
			// no message arrives.
			long end = System.currentTimeMillis() + 15000;
			synchronized (got) {
				while (got.size() < n && System.currentTimeMillis() < end)
					got.wait(500);
				return got.size();
			}
		}
	}

	@Test
	public void aCardChangeRunsADecisionCardJob() throws Exception {
		Controller.Client c = new Controller.Client().login();
		setRules(c, rule(line(OWNER, 4, 1, 0, 1), set(4, 1, 1, 1)));
		c.controller.requestSetDigitalBit(4, 1, 0, 1);
		c.await("onGetDigitalBit", 4, 1, 1, 1);
		c.close();
	}

	@Test
	public void aProductLineIsPushedAndMatchesItsCondition() throws Exception {
		Controller.Client c = new Controller.Client().login();
		ProductDataCondition pdc = new ProductDataCondition(OWNER);
		pdc.name = "Apple";
		pdc.quantity = 1000;
		pdc.price = 1000;
		setRules(c, rule(pdc, set(4, 1, 2, 1)));
		Controller.feedReceipt(c, "Apple juice");
		c.await("onGetSerialPortData", "2,Apple juice,3.50");
		c.await("onGetDigitalBit", 4, 1, 2, 1);
		c.close();
	}

	@Test
	public void theMinuteTimerMatchesADateCondition() throws Exception {
		Controller.Client c = new Controller.Client().login();
		DateCondition dc = new DateCondition(OWNER);
		// Every field but the minute is unassigned, and the minute is the current one, so the
		// condition holds during this minute.
		dc.month = dc.week = dc.day = dc.hour = DateCondition.UNASSIGN;
		dc.minute = Calendar.getInstance().get(Calendar.MINUTE);
		setRules(c, rule(dc, set(4, 1, 3, 1)));
		((TimerProcedure) TABLE.get(TimerProcedure.IDENTIFICATION)).handle();
		c.await("onGetDigitalBit", 4, 1, 3, 1);
		c.close();
	}

	@Test
	public void analogReadingsRunDecisionCardAnalogJobs() throws Exception {
		Controller.Client c = new Controller.Client().login();
		DecisionCardAnalogLargerCondition larger = new DecisionCardAnalogLargerCondition(OWNER);
		larger.card = 5;
		larger.channel = 4;
		larger.value = 2.5f;
		DecisionCardAnalogJob first = new DecisionCardAnalogJob(TABLE, OWNER);
		first.card = 5;
		first.channel = 3;
		first.value = 6.0f;
		DecisionCardAnalogLessCondition less = new DecisionCardAnalogLessCondition(OWNER);
		less.card = 5;
		less.channel = 8;
		less.value = 7.0f;
		DecisionCardAnalogJob second = new DecisionCardAnalogJob(TABLE, OWNER);
		second.card = 5;
		second.channel = 5;
		second.value = 1.5f;
		setRules(c, rule(larger, first), rule(less, second));
		// 3.0 on channel 4 is above 2.5, so the first job writes 6.0 to channel 3, read back as
		// channel 8. 6.0 is below 7.0, so the second job writes 1.5 to channel 5, read back as
		// channel 12.
		c.controller.requestSetAnalogValue(5, 4, 3.0f);
		// channel 3 of the first job is output 8, channel 5 of the second is output 12
		float v = 0;
		// The result comes through two rules in a row. It is polled every 250 ms, at most 40 times
		// (10 s), until it reads 1.5.
		for (int i = 0; i < 40 && v != 1.5f; i++) {
			Thread.sleep(250);
			c.controller.requestGetAnalogValue(5, 12);
			v = (Float) c.await("onGetAnalogValue", 5, 12)[2];
		}
		assertEquals(1.5f, v, 0.001f);
		c.close();
	}

	@Test
	public void mailJobsSendTheMailAndTheProductReport() throws Exception {
		final Vector mails = new Vector();
		final ServerSocket smtp = new ServerSocket(25, 5, InetAddress.getByName("127.0.0.1"));
		Thread server = new Thread() {
			public void run() {
				try {
					// Exactly two connections are accepted, one for each mail job of the rule.
					for (int n = 0; n < 2; n++) {
						Socket s = smtp.accept();
						BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()));
						PrintStream ps = new PrintStream(s.getOutputStream(), true);
						ps.print("220 ready\r\n");
						StringBuffer mail = new StringBuffer();
						String l;
						// Counts the accepted "mail from" and "rcpt to" lines. "data" is refused
						// with 503 until both have come.
						int envelope = 0;
						// A session ends on a line starting with "quit" or when the client closes.
						// Only the envelope check ignores case.
						while ((l = br.readLine()) != null && !l.startsWith("quit")) {
							// as a real server: the envelope only in the standard form, data only after it
							if (l.matches("(?i)(mail from|rcpt to):<[^>]*>"))
								envelope++;
							else if (l.matches("(?i)(mail|rcpt) .*")) {
								ps.print("501 Syntax\r\n");
								continue;
							}
							if (l.startsWith("data") && envelope < 2) {
								ps.print("503 Bad sequence\r\n");
								continue;
							}
							if (l.startsWith("data")) {
								ps.print("354 go on\r\n");
								// The body is every line up to the lone "." that ends it.
								while (!(l = br.readLine()).equals("."))
									mail.append(l).append('\n');
							}
							ps.print("250 ok\r\n");
						}
						ps.print("221 bye\r\n");
						s.close();
						// A mail is recorded only after its connection is closed.
						mails.addElement(mail.toString());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		server.start();
		try {
			Controller.Client c = new Controller.Client().login();
			MailJob mj = new MailJob(TABLE, OWNER);
			mj.server = "127.0.0.1";
			mj.sender = "box@example.com";
			mj.receiver = "keeper@example.com";
			mj.title = "Alarm";
			mj.content = "The door is open.\nClose it.";
			MailReportJob mrj = new MailReportJob(TABLE, OWNER);
			mrj.server = "127.0.0.1";
			mrj.sender = "box@example.com";
			mrj.receiver = "keeper@example.com";
			mrj.title = "Report";
			setRules(c, rule(line(OWNER, 4, 2, 0, 1), mj, mrj));
			// The receipt gives the product line that the report mail must carry.
			Controller.feedReceipt(c, "Orange");
			c.await("onGetSerialPortData", "2,Orange,3.50");
			c.controller.requestSetDigitalBit(4, 2, 0, 1);
			// Waits at most 15 s for both mails. Fewer than two then fails the size check below.
			server.join(15000);
			assertEquals(2, mails.size());
			String all = mails.toString();
			assertTrue(all, all.contains("Subject:Alarm\n\nThe door is open.\nClose it.\n"));
			// The report body starts with "[" and each product line follows a "] " prefix, as in
			// "] 2,Orange,3.50".
			assertTrue(all, all.contains("Subject:Report\n\n["));
			assertTrue(all, all.contains("] 2,Orange,3.50"));
			assertTrue(all, all.contains("To:keeper@example.com"));
			StringBuffer report = ((LogicalControlProcedure) TABLE.get(LogicalControlProcedure.IDENTIFICATION)).getReport();
			// Waits up to 5 s, in 100 ms steps, for the procedure's report buffer to be emptied.
			for (int i = 0; i < 50 && report.length() > 0; i++)
				Thread.sleep(100);
			assertEquals("the report is cleared once mailed", 0, report.length());
			c.close();
		} finally {
			smtp.close();
		}
	}

	@Test
	public void everyConditionAndJobKindIsSavedAndReadBack() throws Exception {
		Controller.Client c = new Controller.Client().login();
		DateCondition never = new DateCondition(OWNER);
		// Month 13 never occurs, so this rule is stored but never fires.
		never.month = 13;
		DelayJob delay = new DelayJob(TABLE, OWNER);
		delay.delay = 5;
		MailJob mail = new MailJob(TABLE, OWNER);
		mail.server = mail.sender = mail.receiver = mail.title = mail.content = "m";
		MailReportJob report = new MailReportJob(TABLE, OWNER);
		report.server = report.sender = report.receiver = report.title = "r";
		ChangeVideoViewJob view = new ChangeVideoViewJob(TABLE, OWNER);
		view.view = 3;
		FileRecorderStartJob files = new FileRecorderStartJob(TABLE, OWNER);
		files.view = 1;
		files.period = 2000;
		files.ratio = 70;
		files.path = "door";
		ProductDataCondition product = new ProductDataCondition("elsewhere");
		product.name = "Pear";
		StatementList sl = new StatementList();
		// The five rules cover every condition and job kind. Their jobs add up to 10, which the
		// count below checks on the pushed list.
		sl.insert(rule(line("elsewhere", 1, 0, 2, 1), new IdleJob(TABLE, OWNER), set(4, 0, 1, 1)));
		sl.insert(rule(never, delay, mail));
		sl.insert(rule(product, new RecorderStartJob(TABLE, OWNER), new RecorderStopJob(TABLE, OWNER)));
		sl.insert(rule(new DecisionCardAnalogLargerCondition("elsewhere"), report, view));
		sl.insert(rule(new DecisionCardAnalogLessCondition("elsewhere"), files, new DecisionCardAnalogJob(TABLE, OWNER)));
		c.controller.requestSetLogical(sl);
		StatementList pushed = (StatementList) c.await("onGetLogical")[0];
		// The list sent, the list pushed and the list saved in dat/rules.dat must all store to the
		// same bytes.
		assertArrayEquals(bytes(sl), bytes(pushed));
		assertArrayEquals(bytes(sl), bytes(saved()));
		assertEquals(10, pushed.get(0).getJobList().size() + pushed.get(1).getJobList().size()
				+ pushed.get(2).getJobList().size() + pushed.get(3).getJobList().size() + pushed.get(4).getJobList().size());
		c.close();
	}

	@Test
	public void networkSettingsAreAppliedAndTheRulesFollowTheNewAddress() throws Exception {
		Controller.Client c = new Controller.Client().login();
		setRules(c, rule(line(OWNER, 4, 3, 0, 1), set(4, 3, 1, 1)));
		try {
			// The four arguments are the address, netmask, gateway and DNS, in the order
			// requestGetNetwork gives them back.
			c.controller.requestSetNetwork("127.0.0.2", "255.0.0.0", "127.0.0.3", "127.0.0.4");
			c.controller.requestGetNetwork();
			assertArrayEquals(new Object[] {"127.0.0.2", "255.0.0.0", "127.0.0.3", "127.0.0.4"}, c.await("onGetNetwork"));
			String xml = new String(Files.readAllBytes(Paths.get("conf/network.xml")));
			assertTrue(xml, xml.contains("<entry key=\"ip\" value=\"127.0.0.2\" />"));
			String log = new String(Files.readAllBytes(Paths.get("stub-commands.log")));
			// The commands the controller ran are recorded in stub-commands.log. The address and
			// netmask go to ifconfig, and the gateway to route.
			assertTrue(log, log.contains("ifconfig eth0 127.0.0.2 netmask 255.0.0.0\nroute add default gw 127.0.0.3\n"));
			assertEquals("127.0.0.2", saved().get(0).getCondition().getOwner());
			// The rule now owned by the new address must still fire on a local line change.
			c.controller.requestSetDigitalBit(4, 3, 0, 1);
			c.await("onGetDigitalBit", 4, 3, 1, 1);
		} finally {
			c.controller.requestSetNetwork(OWNER, "255.0.0.0", OWNER, OWNER);
			c.controller.requestGetNetwork();
			c.await("onGetNetwork", OWNER);
			c.close();
		}
	}

	@Test
	public void theMessageServerIsSetAndTheRulesGoOnThroughIt() throws Exception {
		Controller.Client c = new Controller.Client().login();
		c.controller.requestGetMessageServer();
		c.await("onGetMessageServer", "127.0.0.1");
		c.controller.requestSetMessageServer("127.0.0.1");
		c.await("onGetMessageServer", "127.0.0.1");
		String ini = new String(Files.readAllBytes(Paths.get("conf/ms.ini")));
		// Setting the message server also writes conf/ms.ini with the host and port 30000.
		assertTrue(ini, ini.contains("host=127.0.0.1") && ini.contains("port=30000"));
		setRules(c, rule(line(OWNER, 4, 1, 4, 1), set(4, 1, 5, 1)));
		c.controller.requestSetDigitalBit(4, 1, 4, 1);
		c.await("onGetDigitalBit", 4, 1, 5, 1);
		c.close();
	}

	@Test
	public void aJobOfNoKnownKindIsLeftOutAndTheOthersRun() throws Exception {
		Controller.Client c = new Controller.Client().login();
		Job unknown = new Job(TABLE, OWNER) {
			public int getIdentification() {
				return 99;
			}

			public void doIt() {
			}
		};
		// The job with identification 99 is dropped from the pushed list, while the line job with
		// it still runs.
		StatementList sl = setRules(c, rule(line(OWNER, 4, 1, 6, 1), unknown, set(4, 1, 7, 1)));
		assertEquals(1, sl.get(0).getJobList().size());
		c.controller.requestSetDigitalBit(4, 1, 6, 1);
		c.await("onGetDigitalBit", 4, 1, 7, 1);
		// an event cut short is no event
		assertNull(EventHelper.getInstance().load(new DataInputStream(new java.io.ByteArrayInputStream(new byte[2])),
				DecisionCardEvent.IDENTIFICATION, OWNER));
		c.close();
	}

	@Test
	public void postersMadeByHostAndPortGetWholeBroadcastsFromTwoSenders() throws Exception {
		// Started only so the message server is up. No client or rules are used.
		Controller.start();
		MessagePoster sub = new MessagePoster("127.0.0.1", MessageServer.PORT);
		Inbox inbox = new Inbox("inbox");
		sub.getRegistry().register("concurrent", inbox);
		// a poster connects, and registers its topics, when it sends its first message
		sub.getPoster().asyncSend(new Message("concurrent", "sub", Message.NOBODY, Message.BROADCAST));
		assertEquals(1, inbox.await(1));
		MessagePoster[] pubs = {new MessagePoster("127.0.0.1", MessageServer.PORT), new MessagePoster("127.0.0.1", MessageServer.PORT)};
		for (int i = 0; i < 300; i++)
			for (int p = 0; p < 2; p++) {
				Message msg = new Message("concurrent", "pub" + p, Message.NOBODY, Message.BROADCAST);
				msg.getDataOutputStream().writeUTF(p + "/" + i);
				pubs[p].getPoster().asyncSend(msg);
			}
		// 601 is the subscriber's own broadcast plus 300 messages from each of the two senders.
		assertEquals(601, inbox.await(601));
		HashSet payloads = new HashSet();
		// Starts at 1 to skip the first broadcast. 600 distinct payloads within 601 messages means
		// each sent message arrived exactly once.
		for (int i = 1; i < 601; i++)
			payloads.add(((Message) inbox.got.elementAt(i)).getDataInputStream().readUTF());
		assertEquals(600, payloads.size());
		sub.getRegistry().unregister(inbox);
		// Once its only messenger is unregistered, the topic lists as null.
		assertNull(sub.getRegistry().list("concurrent"));
	}

	@Test
	public void aReplyThatComesAfterTheTimeoutIsDeliveredLikeAnyMessage() throws Exception {
		Controller.start();
		MessagePoster asker = new MessagePoster("127.0.0.1", MessageServer.PORT);
		final MessagePoster answerer = new MessagePoster("127.0.0.1", MessageServer.PORT);
		Inbox answers = new Inbox("asker");
		asker.getRegistry().register("answers", answers);
		// Answers each delivery after a second, which is well past the asker's 200 ms timeout.
		Inbox questions = new Inbox("answerer") {
			public void write(Messenger from, Message msg) throws Exception {
				super.write(from, msg);
				if (msg.type == Message.DELIVERY) {
					Thread.sleep(1000);
					answerer.getPoster().reply(msg, new Message("answers", "answerer", "asker", Message.DELIVERY));
				}
			}
		};
		answerer.getRegistry().register("questions", questions);
		// Each poster broadcasts once so that it connects and registers its topic before the
		// delivery is sent.
		asker.getPoster().asyncSend(new Message("answers", "asker", Message.NOBODY, Message.BROADCAST));
		answerer.getPoster().asyncSend(new Message("questions", "answerer", Message.NOBODY, Message.BROADCAST));
		assertEquals(1, answers.await(1));
		assertEquals(1, questions.await(1));
		Message q = new Message("questions", "asker", "answerer", Message.DELIVERY);
		// syncSend gives null after 200 ms. The late reply still arrives as an ordinary message,
		// and its respondent is the question's identification.
		assertNull(asker.getPoster().syncSend(q, 200));
		assertEquals(2, answers.await(2));
		assertEquals(q.identification, ((Message) answers.got.elementAt(1)).respondent);
	}
}
