// Stand-in for the guide's web API and the directions service that RotaAsyncTask asks. It answers
// from the data files in stubs/data on 127.0.0.1:80; stubs/hosts points the API's host names here.
// Surefire starts it before the tests (or the start command) and stops it after them.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Dispatches each request by path prefix: the sync paths return the rows of a JSON file in
 * stubs/data, filtered by the date in the path's last segment, with images attached as Base64,
 * while the directions path builds a route from the query; this server exists only between
 * testRunStarted and testRunFinished.
 */
public class ApiServer extends RunListener implements HttpHandler {

    private static final File DADOS = new File("stubs/data");

    private HttpServer server;

    @Override
    public void testRunStarted(Description description) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String[] partes = caminho.split("/", -1);
        String ultimo = URLDecoder.decode(partes[partes.length - 1], "UTF-8");
        Object resposta;
        try {
            if (caminho.startsWith("/api/Cidades/GetCidade/")) {
                JSONArray cidades = alteradasDesde("cidades.json", ultimo);
                for (int i = 0; i < cidades.length(); i++) {
                    JSONObject cidade = cidades.getJSONObject(i);
                    cidade.put("Imagem", imagem("cidade-" + cidade.getInt("IdCidade") + ".png"));
                }
                resposta = cidades;
            } else if (caminho.startsWith("/api/Categorias/GetCategoria/")) {
                resposta = alteradasDesde("categorias.json", ultimo);
            } else if (caminho.startsWith("/api/Contatos/GetContatosAtualizados/")) {
                resposta = alteradasDesde("contatos.json", ultimo);
            } else if (caminho.startsWith("/api/Contatos/Getcontato/")) {
                resposta = new JSONObject().put("Logomarca", imagem("logo-" + Integer.parseInt(ultimo) + ".png"));
            } else if (caminho.startsWith("/api/Contatos/GetcontatoImgGrande/")) {
                resposta = new JSONObject().put("Logomarca", imagem("grande-" + Integer.parseInt(ultimo) + ".png"));
            } else if (caminho.equals("/maps/api/directions/json")) {
                resposta = rota(troca.getRequestURI().getRawQuery());
            } else {
                responder(troca, 404, "{}");
                return;
            }
        } catch (Exception e) {
            responder(troca, 400, "{}");
            return;
        }
        responder(troca, 200, resposta.toString());
    }

    // The rows whose DataModificacao falls on or after the day dd-mm-yyyy; every row when the
    // date is empty or "null".
    private static JSONArray alteradasDesde(String arquivo, String data) throws Exception {
        JSONArray todas = new JSONArray(ler(arquivo));
        if (data.isEmpty() || data.equals("null")) {
            return todas;
        }
        String[] dma = data.split("-");
        String desde = dma[2] + "-" + dma[1] + "-" + dma[0];
        JSONArray alteradas = new JSONArray();
        for (int i = 0; i < todas.length(); i++) {
            JSONObject linha = todas.getJSONObject(i);
            if (linha.getString("DataModificacao").substring(0, 10).compareTo(desde) >= 0) {
                alteradas.put(linha);
            }
        }
        return alteradas;
    }

    // The file's bytes in Base64, or JSON null when there is no such image.
    private static Object imagem(String arquivo) throws Exception {
        File png = new File(DADOS, "img/" + arquivo);
        return png.exists() ? Base64.getEncoder().encodeToString(Files.readAllBytes(png.toPath())) : JSONObject.NULL;
    }

    // A route in the directions format: along the origin's latitude to the destination's
    // longitude, then along that longitude to the destination.
    private static JSONObject rota(String consulta) throws Exception {
        double[] origem = null, destino = null;
        for (String par : consulta.split("&")) {
            String[] chaveValor = par.split("=", 2);
            if (chaveValor[0].equals("origin")) {
                origem = coordenadas(chaveValor[1]);
            } else if (chaveValor[0].equals("destination")) {
                destino = coordenadas(chaveValor[1]);
            }
        }
        double[] esquina = {origem[0], destino[1]};
        JSONArray passos = new JSONArray()
                .put(passo(origem, esquina))
                .put(passo(esquina, destino));
        JSONObject trecho = new JSONObject().put("steps", passos);
        JSONObject caminho = new JSONObject().put("legs", new JSONArray().put(trecho));
        // Unlike Google's Directions API, whose steps also carry distance, duration, instructions
        // and an encoded polyline, each step here has only a start and end location, and the route
        // has exactly these two steps.
        return new JSONObject().put("routes", new JSONArray().put(caminho)).put("status", "OK");
    }

    private static double[] coordenadas(String texto) {
        String[] latLng = texto.split(",");
        return new double[] {Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])};
    }

    private static JSONObject passo(double[] de, double[] para) throws Exception {
        return new JSONObject()
                .put("start_location", new JSONObject().put("lat", de[0]).put("lng", de[1]))
                .put("end_location", new JSONObject().put("lat", para[0]).put("lng", para[1]));
    }

    private static String ler(String arquivo) throws IOException {
        return new String(Files.readAllBytes(new File(DADOS, arquivo).toPath()), StandardCharsets.UTF_8);
    }

    private static void responder(HttpExchange troca, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        OutputStream saida = troca.getResponseBody();
        saida.write(bytes);
        saida.close();
    }
}
