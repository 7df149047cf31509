/*
 * Sends mail over SMTP through JavaMail. testConnect builds an authenticating Session from the
 * host, auth flag and credentials in an ASendEmail, and send uses it to compose and transmit one
 * message. The body is HTML or plain text in the configured encoding. When attachments are listed
 * the message becomes multipart, with the body first and then one part per attachment file that
 * setAjunct adds. Messaging failures are wrapped in MyException.
 */
package cn.norrira.jar.email;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendEmail {
	private static final Log log = LogFactory.getLog(SendEmail.class);
	
	/**
     * 功能:根据发送配置创建带认证的邮件Session
     */
	 public Session testConnect(ASendEmail sEmail) throws MyException{
	    	// No server is contacted here; the Authenticator supplies the user and password only
	    	// when Transport.send later connects with authentication enabled.
	    	Properties props = new Properties();
	    	props.put("mail.smtp.host", sEmail.getHost());
	    	// JavaMail authenticates over SMTP only when this property is true.
	    	props.put("mail.smtp.auth", sEmail.getAuth());
	        String user = sEmail.getUser();
	        String pwd = sEmail.getPwd();

	        Authenticator au = new Authenticator() {
	            protected PasswordAuthentication getPasswordAuthentication() {
	                // user and pwd are captured from local variables, so the session keeps the
	                // credentials as they were when it was created.
	                return new PasswordAuthentication(user, pwd);
	            }
	        };

	        Session sesion = Session.getInstance(props, au);
	        sesion.setDebug(false);

	        return sesion;
	    }
	
	 /**
     * 功能:这是发送邮件的执行方法 
     * 有附件时以多部分邮件发送，附件添加失败时返回false
     * 
     */
    public boolean send(ASendEmail emEmail) throws MyException {
		// A new Session is created for every send.
		Session session = testConnect(emEmail);
		try {
			Message message = new MimeMessage(session);
			Address from = new InternetAddress(emEmail.getFrom());
			
			message.setFrom(from);
			// TO recipients are always added, while CC and BCC are added only when they are set.
			message.addRecipients(Message.RecipientType.TO, emEmail.getTos());

			if(emEmail.getCcs() != null){
				message.addRecipients(Message.RecipientType.CC, emEmail.getCcs());
			}
			
			if(emEmail.getBccs()!=null){
			      message.addRecipients(Message.RecipientType.BCC, emEmail.getBccs());
			}
			
			message.setSentDate(new Date()) ;
			message.setSubject(emEmail.getSubject());
			
			// With attachments, the body goes in as the first MimeBodyPart in the given encoding
			// and the attachments follow it; without attachments, the message itself carries the
			// text.
			if(emEmail.getAdjunctList()!=null && emEmail.getAdjunctList().size()>0){
				Multipart multipart = new MimeMultipart();
				MimeBodyPart content = new MimeBodyPart();
				
                if (emEmail.isHtml()) {
                    content.setContent(emEmail.getContent(),"text/html;charset=" + emEmail.getEncode());
                } else {
                    content.setText(emEmail.getContent(),emEmail.getEncode());
                }
				
				multipart.addBodyPart(content);
				// A false result returns before Transport.send, so nothing is sent.
				if(!setAjunct(multipart,emEmail)){
					log.error("send email error[from:"+emEmail.getUser()+",to:"+emEmail.getTo()+"]");
					return false;
				}
                message.setContent(multipart) ;
            }else{
            	if(emEmail.isHtml()){
                    message.setContent(emEmail.getContent(), "text/html;charset=" + emEmail.getEncode()) ;
                }else {
                    ((MimeMessage) message).setText(emEmail.getContent(), emEmail.getEncode()) ;
                }
            }
				
			message.setDescription("powered by mailsender");

			// saveChanges fills in headers derived from the content, such as the MIME content
			// types, before sending.
			message.saveChanges();
			
			// Transport.send opens its own connection from the session's properties and
			// authenticator, and closes it after sending.
			Transport.send(message);
		
			return true;
			
        } catch (AddressException e) {
            throw new MyException("发送邮件出现异常"+emEmail.toString(), e);
        } catch (MessagingException e) {
            throw new MyException("发送邮件出现异常"+emEmail.toString(), e);
        }

	}
    


    
    /**
     * Adds one part per attachment whose stored path is not blank and skips blank paths. A path
     * that does not exist throws MyException, so the message is not sent. Names are MIME-encoded
     * so that non-ASCII characters survive, and the plain name is kept if encoding fails.
     */
    private boolean setAjunct(Multipart mp,ASendEmail sEmail) throws MyException {
		   
			List<AEmail.Adjunct> adjunctList = sEmail.getAdjunctList();
		    if(adjunctList==null || adjunctList.size()<1) return false;
		    
		   /***************增加附件*****************/
			MimeBodyPart mbp = null ;
			FileDataSource fds = null;
			try {
			AEmail.Adjunct adj = null;
			for(int i = 0;i < adjunctList.size();i++) {
			    adj = adjunctList.get(i) ;
			       if(StringUtils.isNotBlank(adj.getRoot3path3name())) {
		              mbp  = new MimeBodyPart();
		              
		              if(!FU.isExist(adj.getRoot3path3name(),false)){
		            	  throw new MyException( "添加附件时发现附件不存在" , null) ;
		              }
		              
		              fds = new FileDataSource(new File(adj.getRoot3path3name()));
		              mbp.setDataHandler(new DataHandler(fds));
		              
		              String adjName = adj.getAdjunctName() ;
		              try{
		            	  adjName = MimeUtility.encodeText(adjName) ;
		              }catch(UnsupportedEncodingException e){
		            	  // 编码失败时使用原附件名
		              }
		              mbp.setFileName(adjName);
		              mp.addBodyPart(mbp) ;

		           }
			}
			return true;
		} catch (MessagingException e) {
			
			throw new MyException("email附件增加失败", e);
		
		} 
    }
    
    /**
     * Sends one HTML test message whose TO value is given as a single semicolon-separated string
     * of four addresses.
     */
    public static void main(String[] args) {    	
    	SendEmail se = new SendEmail();
    	try{
    		ASendEmail ase = new ASendEmail();
    		ase.setTo("user1@mail.example;user2@mail.example;user3@mail.example;user4@mail.example");
    		ase.setHost("mail.example");
    		ase.setFrom("user1@mail.example");
    		ase.setUser("user1@mail.example");
    		ase.setPwd("YOUR_PASSWORD");
    		ase.setHtml(true);
    		ase.setSubject("<strong>测试代码发送邮件</strong>");
    		ase.setContent("<strong>测试代码发送邮件</strong>");
    		se.send(ase);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
       }
}
