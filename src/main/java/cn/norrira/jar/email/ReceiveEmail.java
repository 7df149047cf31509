/*
 * Downloads messages from a mailbox's INBOX through a JavaMail store and turns each new one into
 * an ARecvEmail holding the sender, subject, body text and saved attachments. It returns the
 * emails that the subclass did not save. getEmails connects through testConnect, fetches the UIDs
 * of all messages, and then asks the abstract isNew about each UID and sent date. Only messages
 * that isNew accepts go through readMessage, which parses the content and writes attachments under
 * the adjunct path. A false result from saveARecvEmail puts the email into the returned list. A
 * failure on one message is logged and skipped, and the folder and store are closed once
 * processing ends.
 */
package cn.norrira.jar.email;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.Decode;
import cn.norrira.jar.util.MyException;

import com.sun.mail.pop3.POP3Folder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: <br> 子类实现isNew判断邮件是否为新邮件，实现saveARecvEmail保存邮件<br>
 * 新邮件且未保存的以ARecvEmail返回
 */
public abstract class ReceiveEmail {
    private Log log = LogFactory.getLog(ReceiveEmail.class);
    /**
     * Writes each attachment stream to disk in readMessage, and one instance serves every call on
     * this object.
     */
    private IFileProcessor ifp = new FileProcessor();
   
    /***
     * 连接邮箱，返回已连接的Store
     * @param rEmail 邮箱协议、主机、用户名、密码
     * @return 已连接的Store
     */
    public Store testConnect(ARecvEmail rEmail) throws MyException{
    	// Protocol, host, user and password are checked before any session is created.
    	CU.notNull(rEmail.getProtocal(),rEmail.getHost(),rEmail.getUser(),rEmail.getPwd());
    	Session session = null;
    	Store store = null;
        try {
            // An empty Properties object is enough here, because the protocol goes straight to
            // getStore and the host and credentials go straight to connect.
            session = Session.getInstance(
            		new Properties(), null);
            store = session.getStore(rEmail.getProtocal());
            store.connect(rEmail.getHost(), rEmail.getUser(), rEmail
                    .getPwd());
            // The caller owns the returned connected store and must close it, as getEmails does in
            // its finally block.
            return store;
        } catch (NoSuchProviderException e) {
        	// Each failure path first closes a store that may already be connected, then wraps the
        	// cause in MyException together with the account's toString text.
        	close(store);
            throw new MyException("???邮箱验证失败???????"+rEmail.toString(), e);
        } catch (MessagingException e) {
        	close(store);
            throw new MyException("???邮箱验证失败???????"+rEmail.toString(), e);
        } catch(Exception e) {
        	close(store);
            throw new MyException("???邮箱验证失败???????"+rEmail.toString(), e);
        }
    }
    
    /**
     * Closes the store only if it is connected, and logs a close error instead of throwing it, so
     * the failure that led here is the one reported.
     */
    private void close(Store store){
    	if(store!=null && store.isConnected()){
			try {
				store.close();
			} catch (MessagingException e) {
				log.error("关闭store出现异常",e);
			}
    	}
		store = null;
    }
    
    
    /**
     * 功能:这是接受邮件class的主执行方法 
     * 1.建立连接
     * 2.循环所有收件箱中文件，取得主题、内容、附件 
     * 3.返回新的且未保存的邮件
     *
     * @param rEmail 邮箱主机、用户名、密码、附件存放路径
     * @return List 新邮件序列
     */
    public List<ARecvEmail> getEmails(ARecvEmail rEmail) throws MyException{
    	// Attachments are written under the adjunct path, so the path must be set along with the
    	// account; testConnect then checks the connection fields.
    	CU.notNull(rEmail);
    	CU.notNull(rEmail.getAdjunctPath());
		Store store = null;
		try{
			// A connection failure is rethrown unchanged, since no store exists yet that would
			// need closing.
			store = testConnect(rEmail);
		}catch(MyException e){
			throw e;
		}
	
		List<ARecvEmail> emails = new ArrayList<ARecvEmail>();
        POP3Folder emailFolder = null;
        try {
            Message[] messages;
            Folder folder;
            log.info("start email user:"+rEmail.getUser()+
                    " ,pop3:"+rEmail.getHost());
            // The cast to POP3Folder supplies getUID, so the store is expected to be a POP3 store.
            folder= store.getFolder("INBOX");

            emailFolder = (POP3Folder)folder;
            // The folder is opened read-write, and the finally block closes it with expunge set to
            // true, which removes any messages flagged as deleted.
            emailFolder.open(Folder.READ_WRITE);

            // Prefetching the UIDs of every message in one fetch lets getUID below answer from the
            // fetched data instead of asking the server once per message.
            FetchProfile fp = new FetchProfile();
            fp.add(UIDFolder.FetchProfileItem.UID);   
            messages = emailFolder.getMessages();
            emailFolder.fetch(messages, fp);
            
            for (int i = 0; i < messages.length; i++) {
                try {
                    String uid = emailFolder.getUID(messages[i]);
                    
                    // isNew is the subclass's filter: only messages it accepts are parsed, so no
                    // attachment of an older message is ever written to disk.
                    if (isNew(uid,messages[i].getSentDate())) {
                       
                        ARecvEmail email = readMessage(messages[i],
                        		rEmail.getAdjunctPath());
                        email.setUid(uid);
                        
                        // Only emails for which saveARecvEmail returns false are returned; for
                        // example, with three new messages of which one is saved, the list holds
                        // two.
                        if (saveARecvEmail(email) == false) {
                            emails.add(email);
                        }    
                    }
                }catch(MyException e){
                    // A failure on one message is logged and the loop moves on to the next, so a
                    // single bad message does not stop the batch.
                    log.error(messages[i].getSubject()+"获取邮件失败" + rEmail.toString(),e.getException());
                    
                }catch (Exception e ){
                    log.error(messages[i].getSubject()+"获取邮件失败" + rEmail.toString(),e );
                }
            }

        } catch (MessagingException e) {
            // Only folder-level failures, such as opening INBOX or fetching the UIDs, abort the
            // whole call.
            throw new MyException("收取邮件失败", e);
        } finally {
            // Errors during cleanup are swallowed, so they cannot replace an exception already in
            // flight or the list being returned.
            try {
                if (emailFolder != null && emailFolder.isOpen()) {
                    emailFolder.close(true);
                    emailFolder=null;
                }
                
                if(store != null && store.isConnected()){
                    store.close();
                    store=null;
                }
            } catch (MessagingException e) {               
            }
        }
        log.info("finish email user:"+rEmail.getUser()+
                " ,pop3:"+rEmail.getHost());
        return emails;
    }
    
    /**
     * 功能:这是接受邮件class的辅助方法 
     * 读取一封邮件的发件人、主题、内容和附件，附件保存到adjPath下
     *
     * @param message 邮箱里面的一封邮件对象
     * @param adjPath 附件存放路径
     * @return ARecvEmail 邮件内容
     */
	private ARecvEmail readMessage(Message message,
            String adjPath) throws MyException {

        // The email returned from here has no UID; getEmails sets it afterwards.
        ARecvEmail email = new ARecvEmail();
        
        try {
            // The raw subject header, not getSubject, goes to getSubjectCode together with the
            // first Content-Transfer-Encoding header if one exists; a message with no subject
            // header fails here and ends up wrapped as MyException.
            String subjectInHeader = message.getHeader("subject")[0];
            String[] arr = message.getHeader("Content-Transfer-Encoding");
        
            String Content_Transfer_Encoding = null;
            if (arr != null && arr.length >= 1) {
                Content_Transfer_Encoding = arr[0];
            }
        
            String subjectCode = ARecvEmail.getSubjectCode(subjectInHeader,
                    Content_Transfer_Encoding);
            String contentCode = ARecvEmail.getContentCode(subjectCode, Content_Transfer_Encoding);
            // The sender's display name is used when present, otherwise the bare address, so a
            // From header without a personal part shows the address in both fields.
            String from = ((InternetAddress) message.getFrom()[0])
                    .getPersonal();
            String address = ((InternetAddress) message.getFrom()[0])
                    .getAddress();
            if (from == null) {
                from = address;
            }
        
            // The serial value appears only in this log line, tying the chosen charsets to one
            // message.
            String serial = CU.getSerial("");
            log.info(new StringBuffer(serial).append(",from address:")
                    .append(address).append(",subjectInHeader:").append(
                            subjectInHeader).append(" and enconding:").append(
                            Content_Transfer_Encoding).append(",so subjectCode=")
                    .append(subjectCode).append(",contentCode=").append(contentCode).toString());
            
            email.setAddress(address);
            email.setFrom(Decode.deCode(from, subjectCode));
            email.setSendTime(message.getSentDate());
            email.setRecvTime(DT.getYYYYMMDDHHMMSS());
            email.setSubject(Decode.deCode(message.getSubject(), subjectCode));

            Object content = message.getContent();

            // Multipart bodies are walked part by part: attachments are saved and recorded, nested
            // multiparts and embedded messages add their text, and any other part adds its content
            // as text.
            if (content instanceof Multipart) {
      	
                StringBuffer contentText = new StringBuffer();
                Multipart mp = (Multipart) content;
                // multipart/alternative的各部分是同一正文的不同形式，只留最后一种；其他的正文部分依次接上
                boolean alternative = String.valueOf(mp.getContentType()).toLowerCase().indexOf("alternative") >= 0;
                for (int j = 0, n = mp.getCount(); j < n; j++) {
                    Part part = mp.getBodyPart(j);
                    Object bodyContent = null;
                    bodyContent = part.getContent();

                    String disposition = null; 
                    String contentType = null;

                    try {
                        disposition = part.getDisposition() ;   
                        contentType = part.getContentType();
                    }catch (Exception e) {
                      log.info("disposition出现异常");
                    }
                    // A part counts as an attachment when its disposition is attachment, or inline
                    // with a file name, or when it has no disposition but its content type carries
                    // a name parameter.
                    if (disposition != null && (disposition.equals(Part.ATTACHMENT)
                            || disposition.equals(Part.INLINE) && part.getFileName() != null)
                            || disposition == null
                            && contentType != null
                            && contentType.indexOf("name") > 0) {
                        // The file name may be MIME-encoded, in the form =?charset?B?...?=, so it
                        // is decoded before it is used as the attachment name.
                        String name = MimeUtility.decodeText(part.getFileName());
                        InputStream inputStream = null;
                        
                        try {
                        	inputStream = part.getInputStream();
                        	// The stored path joins adjPath directly to a serial file name from
                        	// FU, so adjPath must end with its own separator, for example a
                        	// trailing slash.
                        	String root3path3name = adjPath + FU.getSerialFileName(name) ;
                            ifp.copyF2F(inputStream, root3path3name);
                            // Adjunct is an inner class, so it is created through this email
                            // instance.
                            AEmail.Adjunct adj = email.new Adjunct();
                            adj.setRoot3path3name(root3path3name);
                            adj.setAdjunctName(name);
                            adj.setSize(part.getSize());
                            email.addAdjunct(adj);
                    
                         } catch (MyException e) {
                                // A failed copy does not drop the message; a notice naming the
                                // attachment goes into the body text instead.
                                log.error("读取邮件的附件失败，但依然继续?", e.getException());
                                contentText.append("【附件：《"+name+"》未正常显示】<br>");
                         } finally {
                              if (inputStream != null) {
                                   inputStream.close();
                              }
                         }
                    } else if (bodyContent instanceof MimeMultipart) {
                        // In an alternative container, a nested multipart also clears the text of
                        // the earlier forms before adding its own.
                        if (alternative) contentText.setLength(0);
                        contentText.append(getMimeMultipart(
                                (MimeMultipart) bodyContent));
                    } else if (bodyContent instanceof MimeMessage) {
                        // An attached message is added after a line break, with the subject and
                        // text that getMimeMessage builds.
                        contentText.append("<br>").append(getMimeMessage(
                                (MimeMessage) bodyContent));
                    } else {
                        // Each alternative form replaces the earlier ones, so for a text/plain
                        // part followed by a text/html part only the HTML text remains.
                        if (alternative) contentText.setLength(0);
                        contentText.append(bodyContent.toString());
                    }
                }
                // All the collected text is decoded once, with the content charset chosen from the
                // headers.
                email.setContent(Decode.deCode(contentText.toString() , contentCode));
                return email;

            }else{
            	// A single-part body adds its text length to the size and sets the decoded text,
            	// while a null content leaves both content and size unset.
            	if(content!=null){
                	try{
                		email.addSize(content.toString().length());
                	}catch(Exception e){
                		email.addSize(0);
                	}
            		email.setContent(Decode.deCode(content.toString(), contentCode));
            	}
                return email;
            }
        } catch (Exception ex) {
            // Any failure, including a missing header or sender, is wrapped so that getEmails can
            // log it and go on.
            throw new MyException("读取message的具体内容失败", ex);
       
        } 
    }
    
    /**
     * 功能:这是接受邮件class的辅助方法 
     * 接取邮件MimeMultipart类型的信息 mm MimeMultipart类型的邮件部份
     * 返回该部分中的文本内容
     *
     * @param mm 邮件的一个MimeMultipart对象 
     * @return StringBuffer
     */
    public StringBuffer getMimeMultipart(MimeMultipart mm) {
        // Each part replaces the buffer instead of adding to it, so the result is the text of the
        // last part, reached by recursing into nested multiparts; for a text/plain and text/html
        // pair it returns the HTML. On an error the text gathered so far is returned.
        StringBuffer contentText = new StringBuffer();

        try {
            int j = 0, n = mm.getCount();
            Object o;

            while (j < n) {
                o = mm.getBodyPart(j).getContent();
                if (o instanceof MimeMultipart) {
                    contentText = getMimeMultipart((MimeMultipart) o);
                } else {
                    contentText = new StringBuffer(String.valueOf(o));
                }
                j++;
            }
        } catch (MessagingException e) {
            log.error(e);
        } catch (IOException e) {
            log.error(e);
        }
        return contentText;
    }

    /**
     * 功能:这是接受邮件class的辅助方法 
     * 接取邮件MIME类型的信息 mm MIME类型的邮件对象 返回该MIME对象中的文本内容 
     *
     * @param mm 邮件对象
     * @return StringBuffer 返回文本内容
     */
    public StringBuffer getMimeMessage(MimeMessage mm) {
        // An embedded message is rendered as a subject label and line, then a content label and
        // the body, with multipart bodies handled by getMimeMultipart; on an error the partial
        // text is returned.
        StringBuffer contentText = new StringBuffer();

        try {
            contentText.append("主题：").append(mm.getSubject()).append("\r\n");
            contentText.append("内容：");

            Object obj = mm.getContent();

            if (obj instanceof MimeMultipart) {
                contentText.append(getMimeMultipart((MimeMultipart) obj));
            } else {
                contentText.append(obj.toString());
            }
        } catch (IOException e) {
            log.error(e);
        } catch (MessagingException e) {
            log.error(e);
        }
        return contentText;
    }
    
    /**
     * These are the subclass hooks: isNew filters by UID and sent date before any parsing, and a
     * true result from saveARecvEmail keeps the email out of the returned list.
     */
    public abstract boolean isNew(String uid,Date sentDate) throws MyException ; 
    public abstract boolean saveARecvEmail(ARecvEmail email) throws MyException ;

    /**
     * Runs one receive against a sample account, with hooks that accept every message and save
     * none, so every INBOX message is parsed and its content printed.
     */
    public static void main(String[] args) {
    	ARecvEmail rEmail = new ARecvEmail();
    	rEmail.setAdjunctPath("d:/web/email/recv/");
    	rEmail.setHost("pop3.163.com");
    	rEmail.setUser("user2");
    	rEmail.setPwd("YOUR_PASSWORD");
    	ReceiveEmail re = new ReceiveEmail(){
			@Override
			public boolean isNew(String uid, Date d) throws MyException {
				return true;
			}

			@Override
			public boolean saveARecvEmail(ARecvEmail email) throws MyException {
				return false;
			}
    		
    	};
		try {
			List<ARecvEmail> list = re.getEmails(rEmail);
			for(ARecvEmail email :list){
				System.out.println(email.getContent());
			}
		} catch (MyException e) {
			e.printStackTrace();
		}
    }
}
