// Stand-in for the bank and the receipt platform's front proxy: answers 562150 and 562151 from a data folder,
// keeps uploaded files and serves files and receipt archives over one TCP port, and the archives over SFTP.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * 数据目录：{dataDir}/{账号}/{yyyyMMdd}/records.txt 每行一条明细（15个字段，以|分隔，顺序同 562150 的标题行），
 * 回单为同目录下的 {流水号}.pdf。上传与下发的文件放在 {workDir}/files，回单压缩包放在 {workDir}/receipts。
 */
public class BankServer implements Closeable {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String TITLE = "tr_acdt|tr_time|serial_no|acno|acname|as_acno|as_acname|amt|purpose|postscript|opp_acno|opp_acname|kind|crdr_flag|host_serial_no|";

    private final Path dataDir;
    private final Path filesDir;
    private final Path receiptsDir;
    private final int fileThreshold;
    private final ServerSocket server;
    private final SshServer sftp = SshServer.setUpDefaultServer();

    public BankServer(Properties settings) throws IOException {
        dataDir = Path.of(settings.getProperty("dataDir"));
        Path workDir = Path.of(settings.getProperty("workDir"));
        filesDir = Files.createDirectories(workDir.resolve("files"));
        receiptsDir = Files.createDirectories(workDir.resolve("receipts"));
        // 明细多于此数时以文件下发
        fileThreshold = Integer.parseInt(settings.getProperty("fileThreshold", "20"));
        server = new ServerSocket(Integer.parseInt(settings.getProperty("port", "0")));
        new Thread(this::serve, "bank-server").start();

        // SFTP：以回单包目录为根，密码登录
        sftp.setPort(Integer.parseInt(settings.getProperty("sftpPort", "0")));
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(workDir.resolve("hostkey.ser")));
        sftp.setPasswordAuthenticator((user, password, session) ->
                user.equals(settings.getProperty("sftpUser")) && password.equals(settings.getProperty("sftpPassword")));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(receiptsDir.toAbsolutePath()));
        sftp.start();
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(args.length > 0 ? args[0] : "stubs/bank-server.properties"))) {
            settings.load(in);
        }
        BankServer bank = new BankServer(settings);
        System.out.println("bank stand-in listening on port " + bank.getPort() + ", SFTP on port " + bank.getSftpPort());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getSftpPort() {
        return sftp.getPort();
    }

    public int getSftpSessions() {
        return sftp.getActiveSessions().size();
    }

    @Override
    public void close() throws IOException {
        server.close();
        sftp.stop(true);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                in.mark(1);
                boolean message = Character.isDigit(in.read());
                in.reset();
                out.write(message ? frame(answer(readFrame(in))) : service(in));
            } catch (Exception e) {
                if (!server.isClosed()) {
                    System.err.println("bank stand-in: " + e);
                }
            }
        }
    }

    // 报文：8位XML字节长度 + 加密标志 + 保留位 + XML
    private static String readFrame(InputStream in) throws IOException {
        String head = new String(in.readNBytes(10), StandardCharsets.US_ASCII);
        byte[] xml = in.readNBytes(Integer.parseInt(head.substring(0, 8)));
        if (!head.endsWith("00") || in.read() != -1) {
            throw new IOException("报文长度或报文头不符：" + head);
        }
        return new String(xml, GBK);
    }

    private static byte[] frame(Element ap) {
        byte[] xml = new XMLOutputter(Format.getCompactFormat().setEncoding("GBK")).outputString(ap).getBytes(GBK);
        return concat(String.format("%08d00", xml.length).getBytes(StandardCharsets.US_ASCII), xml);
    }

    private static byte[] concat(byte[] head, byte[] body) {
        byte[] joined = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, joined, head.length, body.length);
        return joined;
    }

    private Element answer(String xml) throws Exception {
        Element request = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        Element head = request.getChild("head");
        Element body = request.getChild("body");
        String trCode = head.getChildTextTrim("tr_code");
        String reqNo = head.getChildTextTrim("req_no");
        if ("562150".equals(trCode)) {
            return details(reqNo, body.getChildTextTrim("acno"), body.getChildTextTrim("start_date"));
        }
        if ("562151".equals(trCode)) {
            return receipt(reqNo, body.getChildTextTrim("file_name"));
        }
        return reply(trCode, reqNo, "E000", "不支持的交易：" + trCode);
    }

    private Element details(String reqNo, String acno, String date) throws IOException {
        if (!Files.isDirectory(dataDir.resolve(acno))) {
            return reply("562150", reqNo, "E101", "账号不存在：" + acno);
        }
        Path records = dataDir.resolve(acno).resolve(date).resolve("records.txt");
        List<String> lines = Files.exists(records) ? Files.readAllLines(records, StandardCharsets.UTF_8) : List.of();
        lines = lines.stream().filter(line -> !line.isBlank()).map(line -> line.endsWith("|") ? line : line + "|").collect(Collectors.toList());
        String content = TITLE + String.join("", lines);
        Element ap = reply("562150", reqNo, "0000", "交易成功");
        Element body = ap.getChild("body");
        body.addContent(new Element("record_num").setText(String.valueOf(lines.size())));
        body.addContent(new Element("field_num").setText("15"));
        if (lines.size() > fileThreshold) {
            String fileName = reqNo + "_detail.txt";
            Files.writeString(filesDir.resolve(fileName), content, StandardCharsets.UTF_8);
            ap.getChild("head").getChild("file_flag").setText("1");
            body.addContent(new Element("file_name").setText(fileName));
        } else {
            body.addContent(new Element("serial_record").setText(content));
        }
        return ap;
    }

    // 按请求文件的标题行取字段，将该回单的 PDF 打成 tar 包
    private Element receipt(String reqNo, String fileName) throws IOException {
        Path requestFile = inside(filesDir, fileName);
        if (requestFile == null || !Files.exists(requestFile)) {
            return reply("562151", reqNo, "E201", "请求文件不存在：" + fileName);
        }
        List<String> lines = Files.readAllLines(requestFile, StandardCharsets.UTF_8);
        List<String> names = Arrays.asList(lines.get(0).split("\\|"));
        String[] values = lines.get(1).split("\\|");
        String acno = values[names.indexOf("acno")];
        String serialNo = values[names.indexOf("serial_no")];
        Path pdf = dataDir.resolve(acno).resolve(values[names.indexOf("tr_acdt")]).resolve(serialNo + ".pdf");
        if (!Files.exists(pdf)) {
            return reply("562151", reqNo, "E202", "回单不存在：" + serialNo);
        }
        String archive = serialNo + "_" + reqNo + ".tar";
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(Files.newOutputStream(receiptsDir.resolve(archive)))) {
            TarArchiveEntry entry = new TarArchiveEntry(serialNo + ".pdf");
            entry.setSize(Files.size(pdf));
            tar.putArchiveEntry(entry);
            Files.copy(pdf, tar);
            tar.closeArchiveEntry();
        }
        Element ap = reply("562151", reqNo, "0000", "交易成功");
        ap.getChild("body").addContent(new Element("file_name").setText(archive));
        return ap;
    }

    private static Element reply(String trCode, String reqNo, String retCode, String retInfo) {
        Element head = new Element("head");
        head.addContent(new Element("tr_code").setText(trCode));
        head.addContent(new Element("req_no").setText(reqNo));
        head.addContent(new Element("succ_flag").setText("0000".equals(retCode) ? "0" : "1"));
        head.addContent(new Element("ret_code").setText(retCode));
        head.addContent(new Element("ret_info").setText(retInfo));
        head.addContent(new Element("file_flag").setText("0"));
        return new Element("ap").addContent(head).addContent(new Element("body"));
    }

    // 前置机文件服务：首行"服务名 文件名"，应答首行 OK 或 ERR 加原因
    private byte[] service(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            line.write(b);
        }
        String[] request = line.toString(StandardCharsets.UTF_8).split(" ", 2);
        if (!List.of("uploadFile", "downloadFile", "downloadReceiptFile").contains(request[0])) {
            return ("ERR 未知服务：" + request[0] + "\n").getBytes(StandardCharsets.UTF_8);
        }
        Path dir = "downloadReceiptFile".equals(request[0]) ? receiptsDir : filesDir;
        Path file = inside(dir, request[1].replaceFirst("^/+", ""));
        if (file == null) {
            return "ERR 非法文件名\n".getBytes(StandardCharsets.UTF_8);
        }
        if ("uploadFile".equals(request[0])) {
            Files.write(file, in.readAllBytes());
            return "OK\n".getBytes(StandardCharsets.UTF_8);
        }
        if (!Files.isRegularFile(file)) {
            return ("ERR 文件不存在：" + request[1] + "\n").getBytes(StandardCharsets.UTF_8);
        }
        return concat("OK\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file));
    }

    private static Path inside(Path dir, String name) {
        Path file = dir.resolve(name).normalize();
        return file.startsWith(dir.normalize()) ? file : null;
    }
}
