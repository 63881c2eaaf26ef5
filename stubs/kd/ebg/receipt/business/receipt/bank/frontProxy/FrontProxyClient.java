// Stand-in for the receipt platform: TCP link to the front proxy named in the current bank login's settings.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public class FrontProxyClient {
    // 发送请求并读完前置机的应答（前置机应答后关闭连接）
    public static byte[] exchange(byte[] request) {
        Properties login = EBConfigBuilder.getInstance().getBankLoginConfig(RequestContextUtils.getBankLoginId());
        String host = login.getProperty("frontProxy_host", "localhost");
        int port = Integer.parseInt(login.getProperty("frontProxy_port"));
        try (Socket socket = new Socket(host, port)) {
            OutputStream out = socket.getOutputStream();
            out.write(request);
            out.flush();
            socket.shutdownOutput();
            return socket.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("前置机通讯失败：" + host + ":" + port + "，" + e.getMessage(), e);
        }
    }

    /**
     * 调用前置机的文件服务：首行为"服务名 文件名"，其后为文件内容；
     * 应答首行为 OK 或 ERR 加原因，其后为文件内容。
     */
    public static byte[] callService(String service, String fileName, byte[] content) {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.writeBytes((service + " " + fileName + "\n").getBytes(StandardCharsets.UTF_8));
        request.writeBytes(content);
        byte[] reply = exchange(request.toByteArray());
        int eol = 0;
        while (eol < reply.length && reply[eol] != '\n') {
            eol++;
        }
        String status = new String(reply, 0, eol, StandardCharsets.UTF_8);
        if (!status.equals("OK")) {
            throw new IllegalStateException("前置机" + service + "失败：" + status);
        }
        return Arrays.copyOfRange(reply, Math.min(eol + 1, reply.length), reply.length);
    }
}
