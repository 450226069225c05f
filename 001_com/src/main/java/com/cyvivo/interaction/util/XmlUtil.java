/*
 * Stores login details as attributes of a logininfo element in PeldeTroShare/LoginInfo.xml on
 * external storage, using dom4j. setLoginMsg loads or creates the document, sets the attributes
 * and rewrites the whole file. getLoginMsg parses the file back into a UserInfo and deletes the
 * file when it cannot be parsed or lacks the expected elements. Both methods read through
 * createReader, which switches off external entities and external DTD loading.
 */
package com.cyvivo.interaction.util;

import android.os.Environment;

import com.cyvivo.interaction.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlUtil {

    /**
     * SAX feature URIs that createReader sets to false.
     */
    private static final String[] DISABLED_FEATURES = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
    };

    /**
     * 创建不解析外部实体的SAXReader
     */
    private static SAXReader createReader() {
        // Each feature is set on its own, and unsupported ones are skipped, so which features end
        // up disabled depends on the underlying parser.
        SAXReader reader = new SAXReader();
        for (String feature : DISABLED_FEATURES) {
            try {
                reader.setFeature(feature, false);
            } catch (SAXException e) {
                // 解析器不支持该特性时忽略
            }
        }
        return reader;
    }

    public static void setLoginMsg(UserInfo userInfo) {
        SAXReader reader = null;
        Element RootElement = null;
        Element element = null;
        org.dom4j.Document document = null;
        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String xmlPath = sdRoot + "/PeldeTroShare/LoginInfo.xml";
        // The directory is created before any read or write, so the FileWriter below has a parent
        // folder.
        if (!FileUtils.exists(sdRoot + "/PeldeTroShare")) {
            FileUtils.mkDirs(sdRoot + "/PeldeTroShare");
        }
        try {
            reader = createReader();
            // An existing file keeps its root and its logininfo element; otherwise a new root and
            // logininfo element are built in memory.
            if (new File(xmlPath).exists()) {
                document = reader.read(new File(xmlPath));
                RootElement = document.getRootElement();
                element = RootElement.element("logininfo");
            } else {
                String ROOT = "root";
                RootElement = DocumentHelper.createElement(ROOT);
                document = DocumentHelper.createDocument(RootElement);
                element = RootElement.addElement("logininfo");

            }
            String person = userInfo.getPersonName();
            String user = userInfo.getUser();
            String pwd = userInfo.getPwd();
            String pid = userInfo.getPersonId();
            String cid = userInfo.getClass_id();
            int identity = userInfo.getIdentityId();
            String ipAddress = userInfo.getIpAddress();
            // Identity is stored as decimal text; the other values are stored as given by
            // UserInfo.
            element.addAttribute("person", person).addAttribute("user", user).addAttribute("pwd", pwd)
                    .addAttribute("personid", pid)
                    .addAttribute("identityid", identity + "")
                    .addAttribute("ip_address", ipAddress)
                    .addAttribute("class_id", cid);
            // FileWriter truncates the file, so the full document, including untouched nodes, is
            // written out again each time.
            FileWriter fileWriter = new FileWriter(xmlPath);
            try {
                OutputFormat format = OutputFormat.createPrettyPrint();
                format.setEncoding("UTF-8");
                XMLWriter xmlWriter = new XMLWriter(fileWriter, format);
                xmlWriter.write(document);
                xmlWriter.flush();
                xmlWriter.close();
            } finally {
                // The writer is closed even when writing fails; errors are only printed, and the
                // caller gets no signal.
                fileWriter.close();
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent, lacks a root or logininfo element, or fails to parse.
     */
    public static UserInfo getLoginMsg() {
        UserInfo userInfo = null;
        SAXReader reader = null;
        Element RootElement = null;
        Element element = null;
        org.dom4j.Document document = null;
        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String xmlPath = sdRoot + "/PeldeTroShare/LoginInfo.xml";
        if (!FileUtils.exists(sdRoot + "/PeldeTroShare")) {
            FileUtils.mkDirs(sdRoot + "/PeldeTroShare");
        }
        if (new File(xmlPath).exists()) {
            reader = createReader();
            try {
                document = reader.read(new File(xmlPath));
                RootElement = document.getRootElement();
                if (RootElement != null) {
                    element = RootElement.element("logininfo");
                    if (element != null) {
                        userInfo = new UserInfo();

                        String person = element.attributeValue("person");
                        String user = element.attributeValue("user");
                        String pwd = element.attributeValue("pwd");
                        String pid = element.attributeValue("personid");
                        // A missing or non-numeric identityid makes parseInt throw
                        // NumberFormatException, which the DocumentException catch does not
                        // handle, so it reaches the caller.
                        int identity = Integer.parseInt(element.attributeValue("identityid"));
                        String ipAddress = element.attributeValue("ip_address");
                        userInfo.setPersonName(person);
                        userInfo.setUser(user);
                        userInfo.setPwd(pwd);
                        userInfo.setPersonId(pid);
                        userInfo.setIdentityId(identity);
                        userInfo.setIpAddress(ipAddress);
                        // 旧的xml文件中可能没有class_id
                        String cid = element.attributeValue("class_id");
                        if (cid != null)
                            userInfo.setClass_id(cid);
                    } else {
                        // A file without logininfo is deleted, so the next setLoginMsg builds a
                        // fresh document.
                        FileUtils.delExists(xmlPath);
                    }
                } else {
                    FileUtils.delExists(xmlPath);
                }
            } catch (DocumentException e) {
                // A file that fails to parse is deleted as well, and null is returned.
                FileUtils.delExists(xmlPath);
                e.printStackTrace();
            }


        }

        return userInfo;
    }
}
