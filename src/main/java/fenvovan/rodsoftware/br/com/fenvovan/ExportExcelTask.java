package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.io.File;
import java.io.IOException;
import java.util.List;

import q6.a_2;
import q6.e_2;

import s6.d_2;
import s6.h_2;
import s6.i_2;
import s6.j_2;
import s6.k_2;
import s6.l_2;

import t6.r1_2;

/**
 * Exporta os dados dos clientes para uma planilha do Excel
 */
class ExportExcelTask implements Runnable {

    /**
     * Runs on a worker thread. Every dialog and toast goes through handler, because they must be
     * created on the main thread.
     */
    final OpcoesClientes activity;
    final Handler handler;
    final List clientes;
    final ProgressDialog dialog;
    File arquivo;

    /**
     * Construtor padrão
     *
     * @param context The OpcoesClientes
     * @param handler The Handler
     * @param clientes The List of Clientes
     * @param dialog The ProgressDialog
     */
    ExportExcelTask(OpcoesClientes context, Handler handler, List clientes, ProgressDialog dialog) {

        activity    = context;
        this.handler = handler;
        this.clientes = clientes;
        this.dialog = dialog;

    }

    /**
     * Writes "Relatório dos Clientes Cadastrados.xls" into the RELATORIOS folder of app-specific
     * external storage.
     */
    @Override
    public void run() {

        // Obtém o caminho completo do diretório de arquivos privados associados ao aplicativo.
        String path = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File dir = new File(path);

        // Cria o diretório caso ele não exista
        if (!dir.exists()) {

            if (dir.mkdir()) {

                handler.post(new DirectoryCreatedToast(this));

            }

        }

        // Arquivo da planilha
        arquivo = new File(dir, "Relatório dos Clientes Cadastrados.xls");

        // Stays null when creation throws IOException. The null check below then ends the task
        // after the error dialog has been posted.
        k_2 workbook = null;
        try {
            // Estabelece o arquivo de trabalho
            workbook = k6.k_2.a(arquivo);
        } catch (IOException ex) {
            // Os diálogos precisam ser criados na thread principal
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar criar o arquivo .xls", "Ok, vou verificar");
                }
            });
        }

        // Sem o arquivo de trabalho não é possível gerar a planilha
        if (workbook == null) {
            // Without this dismiss, the progress dialog would stay open, since it is not
            // cancelable.
            dialog.dismiss();
            return;
        }

        // Cria uma planilha
        workbook.g("Lista Clientes", 0);
        // The sheet is read back by index 0, the position it was created at.
        j_2 sheet = workbook.h(0);

        try {

            // Cria uma formatação para a fonte que será usada
            i_2 titleFontFormat = new i_2(i_2.s, 14, i_2.v);
            i_2 subtitleFontFormat = new i_2(i_2.s, 12, i_2.v);
            i_2 textFontFormat = new i_2(i_2.s, 10);

            // Atribui a formatação a uma célula
            h_2 cellTitleFormat = new h_2(titleFontFormat);
            cellTitleFormat.Y(a_2.f);
            cellTitleFormat.b0(true);
            cellTitleFormat.c0(e_2.p0);

            // Atribui a formatação a uma célula
            h_2 cellSubTitleFormat = new h_2(subtitleFontFormat);
            cellSubTitleFormat.Y(a_2.f);
            cellSubTitleFormat.b0(true);
            cellSubTitleFormat.c0(e_2.p0);

            // Atribui a formatação a uma célula
            h_2 cellTextFormat = new h_2(textFontFormat);
            cellTextFormat.Y(a_2.f);
            cellTextFormat.b0(true);
            cellTextFormat.c0(e_2.g);

            // Estabelece a mesclagem das células
            sheet.i(0,0,13,0);

            // Cria as células do título e do cabeçalho
            t6.j_2 cellTitle = new d_2(0, 0, "LISTA DOS CLIENTES");
            cellTitle.m(cellTitleFormat);
            sheet.h(cellTitle);

            t6.j_2 cellTitleNum = new d_2(0, 1, "Nº");
            cellTitleNum.m(cellSubTitleFormat);
            sheet.h(cellTitleNum);

            t6.j_2 cellTitleNome = new d_2(1, 1, "NOME");
            cellTitleNome.m(cellSubTitleFormat);
            sheet.h(cellTitleNome);

            t6.j_2 cellTitleApelido = new d_2(2, 1, "APELIDO");
            cellTitleApelido.m(cellSubTitleFormat);
            sheet.h(cellTitleApelido);

            t6.j_2 cellTitleRua = new d_2(3, 1, "ENDEREÇO");
            cellTitleRua.m(cellSubTitleFormat);
            sheet.h(cellTitleRua);

            t6.j_2 cellTitleNumero = new d_2(4, 1, "Nº");
            cellTitleNumero.m(cellSubTitleFormat);
            sheet.h(cellTitleNumero);

            t6.j_2 cellTitleComplemento = new d_2(5, 1, "COMPLEMENTO");
            cellTitleComplemento.m(cellSubTitleFormat);
            sheet.h(cellTitleComplemento);

            t6.j_2 cellTitleBairro = new d_2(6, 1, "BAIRRO");
            cellTitleBairro.m(cellSubTitleFormat);
            sheet.h(cellTitleBairro);

            t6.j_2 cellTitleCidade = new d_2(7, 1, "CIDADE");
            cellTitleCidade.m(cellSubTitleFormat);
            sheet.h(cellTitleCidade);

            t6.j_2 cellTitleUf = new d_2(8, 1, "ESTADO");
            cellTitleUf.m(cellSubTitleFormat);
            sheet.h(cellTitleUf);

            t6.j_2 cellTitleCep = new d_2(9, 1, "CEP");
            cellTitleCep.m(cellSubTitleFormat);
            sheet.h(cellTitleCep);

            t6.j_2 cellTitleTelefone = new d_2(10, 1, "TELEFONE");
            cellTitleTelefone.m(cellSubTitleFormat);
            sheet.h(cellTitleTelefone);

            t6.j_2 cellTitleCelular = new d_2(11, 1, "CELULAR");
            cellTitleCelular.m(cellSubTitleFormat);
            sheet.h(cellTitleCelular);

            t6.j_2 cellTitleEmail = new d_2(12, 1, "EMAIL");
            cellTitleEmail.m(cellSubTitleFormat);
            sheet.h(cellTitleEmail);

            t6.j_2 cellTitleObservacoes = new d_2(13, 1, "OBSERVAÇÕES");
            cellTitleObservacoes.m(cellSubTitleFormat);
            sheet.h(cellTitleObservacoes);

            // Each client's row is its index plus 2. For example, the first client, numbered 1,
            // goes in row 2.
            int linhaAtual = 2;
            t6.j_2 cellClientesList;

            for (int i = 0; i < clientes.size(); i++, linhaAtual++) {

                // Número de índice
                cellClientesList = new d_2(0, linhaAtual, String.valueOf(i+1));
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Nome do cliente
                cellClientesList = new d_2(1, linhaAtual, ((Clientes) clientes.get(i)).getNome());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Apelido do cliente
                cellClientesList = new d_2(2, linhaAtual, ((Clientes) clientes.get(i)).getApelido());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Rua do cliente
                cellClientesList = new d_2(3, linhaAtual, ((Clientes) clientes.get(i)).getRua());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Número de casa do cliente
                cellClientesList = new d_2(4, linhaAtual, String.valueOf(((Clientes) clientes.get(i)).getNumero()));
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Complemento de endereço do cliente
                cellClientesList = new d_2(5, linhaAtual, ((Clientes) clientes.get(i)).getComplemento());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Bairro do cliente
                cellClientesList = new d_2(6, linhaAtual, ((Clientes) clientes.get(i)).getBairro());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Cidade do cliente
                cellClientesList = new d_2(7, linhaAtual, ((Clientes) clientes.get(i)).getCidade());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // UF do cliente
                cellClientesList = new d_2(8, linhaAtual, (((Clientes) clientes.get(i)).getUf().equals("SELECIONE UMA UF") ? "" : ((Clientes) clientes.get(i)).getUf()));
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // CEP do cliente
                cellClientesList = new d_2(9, linhaAtual, ((Clientes) clientes.get(i)).getCep());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Telefone do cliente
                cellClientesList = new d_2(10, linhaAtual, ((Clientes) clientes.get(i)).getTelefone());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Celular do cliente
                cellClientesList = new d_2(11, linhaAtual, ((Clientes) clientes.get(i)).getCelular());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Email do cliente
                cellClientesList = new d_2(12, linhaAtual, ((Clientes) clientes.get(i)).getEmail());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

                // Observações do cliente
                cellClientesList = new d_2(13, linhaAtual, ((Clientes) clientes.get(i)).getObservacoes());
                cellClientesList.m(cellTextFormat);
                sheet.h(cellClientesList);

            }

            // Total de Clientes Cadastrados
            cellClientesList = new d_2(1, linhaAtual, "Clientes: " + clientes.size());
            cellClientesList.m(cellTextFormat);
            sheet.h(cellClientesList);

            // Ajusta a coluna da planilha
            for (int i = 1; i <= 13; i++) {

                k6.e_2 colunaFormata = new k6.e_2();
                colunaFormata = sheet.e(i);
                colunaFormata.g(true);
                sheet.b(i, colunaFormata);

            }

            // A write failure posts an error dialog, and execution continues to the file dialog
            // below.
            try {
                // Escreve a planilha no arquivo
                workbook.i();
                workbook.f();
            } catch (final IOException ex) {
                // Os diálogos precisam ser criados na thread principal
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a planilha gerada:\n\n" + ex.getMessage(), "Ok, vou verificar!");
                    }
                });
            }

        } catch (r1_2 e) {
            e.printStackTrace();
        } catch (l_2 e) {
            e.printStackTrace();
        }

        // Reached after any format or write error as well as on success.
        handler.post(new ShowExcelGeneratedDialog(this));

        dialog.dismiss();

    }
}
