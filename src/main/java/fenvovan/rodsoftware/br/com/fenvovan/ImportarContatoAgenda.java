/*
 * Lets a signed-in user pick up to 20 phone contacts and copy them into the user's client records
 * in Firebase Realtime Database. On start it checks the login and listens to the user's Clientes
 * node. Once that list first arrives, it reads the phone's contacts, drops those whose name
 * already exists as a client, and shows the rest. Each refresh of the shown list goes through
 * filterContacts, whose ContactFilter thread hands the matches back to showContacts on the main
 * thread via FilterDone. Saving runs in ContactSaver, whose writes report back through
 * SaveCallback and SaveProgressUpdate.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ImportarContatoAgenda extends androidx.appcompat.app.AppCompatActivity {

    TextView qtdlista, qtdselecionados;
    LinearLayout salvar, cancelar;
    /**
     * Full list of phone contacts offered for import. loadPhoneContacts replaces it,
     * removeDuplicateNames shrinks it and the select methods flip its flags, while ContactFilter
     * reads it from its own thread to build the shown subset.
     */
    List<Contact> contacts = new ArrayList<>();
    EditText campoPesquisar;
    ListView listaContatos;
    ImageView lupaPesquisar;

    private FirebaseAuth autenticacao;
    /**
     * Signed-in user whose uid keys both the Clientes node read here and the records ContactSaver
     * writes.
     */
    com.google.firebase.auth.FirebaseUser usuarioAtual;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference refDatabase;

    /**
     * The listener and its query are kept so onDestroy can detach the listener; both are set
     * inside ClientesLoader.
     */
    ValueEventListener clientesListener;
    Query clientesRef;
    /**
     * Client records already stored for this user, refilled on every onDataChange and compared by
     * name in removeDuplicateNames.
     */
    List<Clientes> clientes = new ArrayList<>();


    /**
     * Scroll state of the list, taken before each adapter swap in showContacts and reapplied after
     * it.
     */
    Parcelable state;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importar_contato_agenda);

        campoPesquisar = (EditText) findViewById(R.id.cpImpCont_Pes);
        lupaPesquisar = (ImageView) findViewById(R.id.imgImpCont_Pes);
        listaContatos = (ListView) findViewById(R.id.listImpCont_Lista);
        qtdlista = (TextView) findViewById(R.id.cpImpCont_QtdTotal);
        qtdselecionados = (TextView) findViewById(R.id.cpImpCont_QtdSelect);
        cancelar = (LinearLayout) findViewById(R.id.layImpCont_Cancel);
        salvar = (LinearLayout) findViewById(R.id.layImpCont_Save);

        // Starts the chain: login check, then existing clients, then phone contacts, then the
        // first filtered display.
        verificarLogin_e_CarregarLista();


        //Se clicar no icone da lupa - Pesquisar:
        lupaPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pesquisa = campoPesquisar.getText().toString();
                // Runs the same filtering as every other refresh, with the current text as the
                // query.
                filterContacts(pesquisa);
    }
        });


        //Se clicar no Pesquisar
        campoPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only logs the names of selected contacts; it changes nothing.
                for (int i = 0; i < contacts.size(); i++)
                {
                    if(contacts.get(i).getSelected())
                    {
                        Log.i("AVISOS","Nome: "+contacts.get(i).getName());
                    }
                }


            }
        });


        //Se clicar no Botão Cancelar:
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        //Se clicar no Botão Salvar:
        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts over the full list, not just the filtered rows, so selections hidden by a
                // search are saved too.
                int QTD = countSelected();
                if (QTD <= 0){

                    showMessageDialog("Primeiro selecione...", "Primeiro selecione os contatos que deseja adicionar, você pode adicionar até 20 contatos por vez.", "Ok!");

                } else{

                    List<Contact> listSave = getSelectedContacts();
                    saveContacts(listSave);

                }

            }
        });


    }//Fim onCreate



    //método para pegar a lista selecionada dos contatos:
    private List<Contact> getSelectedContacts()
    {
        // Returns a new list holding the same Contact objects in full-list order, whatever the
        // current search.
        List<Contact> temp = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++)
        {
            if(contacts.get(i).getSelected())
            {
                temp.add(contacts.get(i));
            }
        }
        return (temp);
    }


    //Método para contar quantos foram selecionados:
    private int countSelected(){
        // Counts selected contacts across the full list, the same set that getSelectedContacts
        // returns.
        int qtd = 0;
        for (int i = 0; i < contacts.size(); i++)
        {
            if (contacts.get(i).getSelected()) {
                qtd++;
            }
        }

        return qtd;
    }



    //método para salvar lista de contatos:
    private void saveContacts(final List<Contact> contacts)
    {

        // This dialog is handed to ContactSaver and is dismissed by SaveCallback once every write
        // has completed, not when this method returns.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Salvando o contato...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the main thread, so the progress updates that SaveCallback posts run there.
        final Handler hnd = new Handler();

        // The thread only starts the writes; their completion arrives later through SaveCallback.
        new Thread(new ContactSaver(this, contacts, hnd, progressDialog)).start();
    }//Fim método para salvar lista de contatos.


    //Método para carregos as informações do Cliente e Usuário:
    private void verificarLogin_e_CarregarLista()
    {
        // The database and auth handles are set before anything reads refDatabase or usuarioAtual.
        com.google.firebase.FirebaseApp.initializeApp(ImportarContatoAgenda.this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        refDatabase = firebaseDatabase.getReference();
        autenticacao = FirebaseAuth.getInstance();
        // Recuperar dados do usuário logado:
        usuarioAtual = autenticacao.getCurrentUser();
        // Without a signed-in user there is no uid to build the Clientes path, so the screen sends
        // the user to Login and closes itself.
        if (usuarioAtual == null)
        {
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent it = new Intent(getApplicationContext(),Login.class);
            startActivity(it);
            finish();

        } else
        {
            // Clients are loaded before phone contacts so that removeDuplicateNames has names to
            // compare against.
            loadExistingClientes();
        }
    }//Fim método para carregos as informações do Cliente e Usuário.


    //método para carregar a lista dos clientes atuais:
    private void loadExistingClientes()
    {

        // Dismissed in onDataChange or onCancelled, whichever the listener delivers.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando a lista de seus clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler hnd = new Handler();
        // Runs on its own thread but only builds the query and registers the listener. The
        // snapshot work happens in the listener callbacks, which the Firebase client delivers on
        // the main thread.
        class ClientesLoader implements Runnable
        {
            public void run()
            {

                // Path Clientes/<uid> holds one child per client; ContactSaver adds its records
                // here under a fresh UUID key.
                clientesRef = refDatabase.getRoot().child("Clientes").child(usuarioAtual.getUid());
                final Query ref = clientesRef;
                ValueEventListener val = new ValueEventListener()
                {

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error)
                    {

                        //Mensagem de Erro:
                        showMessageDialog(
                                "Ops, um erro :(",
                                "Ocorreu um erro ao tentar obter a lista dos clientes:\n\n"
                                        + error.getMessage(), "Ok!");

                        if (progressDialog != null)
                        {progressDialog.dismiss();}
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
                    {

                        // Cleared first because the listener fires again on every change under the
                        // node, including ContactSaver's own writes. Each call must rebuild the
                        // list rather than append to it.
                        clientes.clear();//Limpar a lista dos Clientes:
                        for (com.google.firebase.database.DataSnapshot data:snapshot.getChildren())
                        {
                            clientes.add(data.getValue(Clientes.class));
                        }

                        //Log :
                        Log.i("AVISOS", "Lista dos clientes: "+clientes.size());

                        //Depois de Atualizar a lista dos clientes, carregar a lista com os Contatos do celular:
                        if(contacts.size() <= 0) {
                            // Taken on the first delivery, and on any later one while the list is
                            // still empty, for example when the phone had no readable contacts. It
                            // reads the phone contacts, which ends in removeDuplicateNames.
                            loadPhoneContacts();
                        } else{
                            // Later deliveries, such as after a save, only strip contacts whose
                            // names now match a client, so freshly imported contacts leave the
                            // list.
                            removeDuplicateNames();
                        }


                        if (progressDialog != null)
                        {progressDialog.dismiss();}

                    }
                };
                // A persistent listener: it delivers the current data once and then again after
                // each change, until onDestroy removes it.
                ref.addValueEventListener(val);
                clientesListener = val;
            }//Fim classe ClientesLoader();
        };
        new Thread(new ClientesLoader()).start();

    }//Fim método para carregar a lista dos clientes atuais:



    private void loadPhoneContacts()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo a lista dos seus contatos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler hnd = new Handler();


        Runnable r = new Runnable() {
            // Built up on the worker thread and only published to contacts after the cursor is
            // closed.
            List<Contact> phoneContacts = new ArrayList<Contact>();
            public void run()
            {
                Cursor phones = null;
                try
                {
                        // The query returns one row per phone number, not per person, so a contact
                        // with two numbers yields two rows with the same display name.
                        phones = getApplicationContext().getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                    int phoneId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    int displayName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int number = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    // If moveToFirst finds no row, the following getString throws and the catch
                    // leaves phoneContacts empty. An exception midway keeps the rows read so far.
                    phones.moveToFirst();
                    do {
                        String pId = phones.getString(phoneId);
                        String pName = phones.getString(displayName);
                        String pPhoneNo = phones.getString(number);

                        Contact pContact = new Contact();
                        pContact.setSelected(false);
                        pContact.setId(pId);
                        pContact.setName(pName.toUpperCase());
                        pContact.setPhone(pPhoneNo);

                        /*AQUI EU FAÇO UMA BUSCA NA LISTA DE CONTATOS, CASO TENHA O MESMO NOME ELE NÃO ADICIONA */
                        boolean boolNomeIgual = false;
                        // Keeps only the first row per name, compared ignoring case. For example,
                        // rows JOAO/1111 and JOAO/2222 give one contact with phone 1111.
                        for (int i = 0; i < phoneContacts.size(); i++)
                        {
                            if(phoneContacts.get(i).getName().equalsIgnoreCase(pContact.getName()))
                            {
                                boolNomeIgual = true;
                                break;
                            }
                        }

                        if(!boolNomeIgual){
                            phoneContacts.add(pContact);
                        }
                        /*FIM APAGAR NOME REPETIDOS AQUI*/

                        hnd.post(
                                new Runnable() {
                                    public void run() {
                                        // Posted to the main thread because the dialog belongs to
                                        // it; it shows the running count of kept contacts.
                                        progressDialog.setMessage("Localizado: "+phoneContacts.size());
                                    }
                                }
                        );
                    } while (phones.moveToNext());

                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (phones != null)
                    {
                        phones.close();
                    }
                }
                // Publishes the list from the worker thread; every new Contact starts unselected.
                contacts = phoneContacts;

                // Posted rather than called, so the removal and the filter run it starts both
                // happen on the main thread, after contacts has been replaced.
                hnd.post(
                        new Runnable() {
                            public void run() {
                                removeDuplicateNames();
                            }
                        }
                );

                if(progressDialog != null){progressDialog.dismiss();}

            }
        };

        new Thread(r).start();


    }//Fim método para carregar os contatos do celular:


    //Método para verificar e remover a reptição de nomes:
    private void removeDuplicateNames(){

        // Drops every contact whose name equals an existing client's name, ignoring case, then
        // redraws through the filter.
        for (int i = 0; i < contacts.size(); i++)
        {
            String nomeEnc = contacts.get(i).getName();
            for (int j = 0; j < clientes.size(); j++)
            {
                if (nomeEnc.equalsIgnoreCase(clientes.get(j).getNome())){

                    Log.i("AVISOS", "Nome Repetido - Removeu da lista: "+nomeEnc);
                    // After a removal, the next contact shifts into index i, so i is stepped back
                    // to test it. With A, B, C where B matches, B is removed, i goes to 0, and the
                    // loop's increment lands on C at index 1.
                    contacts.remove(i);
                    i--;
                    break;

                }
            }
        }

        //Após terminar refaz a contagem dos itens:
        final String filterString = campoPesquisar.getText().toString();
        // Refreshes the shown list and its counts with the current search text, since the removal
        // changed contacts.
        filterContacts(filterString);

    }//Fim método para verificar e remover a reptição de nomes.



    /**
     * Every list refresh goes through here. The Handler is created on the caller's thread, which
     * is the main thread for each caller here, so FilterDone runs there.
     */
    private void filterContacts(String filterString)
    {

        final Handler hnd = new Handler();
        new Thread(new ContactFilter(this, filterString, hnd)).start();
    }



    /**
     * Returns true only when every space-separated word of the filter occurs in s, ignoring case.
     * For s "ANA SOUZA 1234", filter "ana sou" gives true, while "ana lima" stops at LIMA and
     * gives false.
     */
    final boolean matchesFilter(String s, String filter)
    {
        boolean result = false;
        s = s.toUpperCase();
        filter = filter.toUpperCase();
        // Repeated or leading spaces produce empty words, which every string contains, so they
        // never reject a contact.
        String filterArr[] = filter.split(" ");

        for (int i = 0; i < filterArr.length; i++)
        {
            if(s.contains(filterArr[i]) || s.contains(filterArr[i].toUpperCase())){
                result = true;
            } else{
                result = false;
                break;
            }
        }

        return result;
    }



    public void showContacts(final List<Contact> list)
    {

        // Saved before setAdapter resets the list and restored at the end, so the scroll position
        // survives each refresh.
        saveListState(listaContatos);

        // Both counts describe the shown subset: while a search is active, selected contacts it
        // hides are not counted here.
        qtdlista.setText(String.valueOf(list.size()));
        int qtd = 0;
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getSelected()) {
                qtd++;
            }
        }
        qtdselecionados.setText(String.valueOf(qtd));

        // Sorts the passed list in place by name. Names come uppercased from loadPhoneContacts, so
        // case does not affect the order.
        Collections.sort(list, new Comparator < Contact > () {
            public int compare(Contact c1, Contact c2)
            {
                return (c1.getName().compareTo(c2.getName()));
            }
        });


        // Adapter over the sorted matches; its positions index that list, not the activity's full
        // contacts.
        class Contact2Adapter extends ArrayAdapter<Contact>
        {

            private final Context context;
            private final List<Contact>  contacts;

            public Contact2Adapter(Context context, List<Contact>  contacts)
            {
                super(context, R.layout.item_lista_contatos_agenda, contacts);
                this.context = context;
                this.contacts = contacts;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent)
            {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                View rowView = inflater.inflate(R.layout.item_lista_contatos_agenda, parent, false);


                CheckBox chImportarContatos = (CheckBox) rowView.findViewById(R.id.chItCont_Check);

                TextView cpNomeItemContatos = (TextView) rowView.findViewById(R.id.cpItCont_Nome);
                TextView cpFoneItemContatos = (TextView) rowView.findViewById(R.id.cpItCont_Tel);
                TextView cpEmailItemContatos = (TextView) rowView.findViewById(R.id.cpItCont_Email);

                TextView cpRuaItemContatos = (TextView) rowView.findViewById(R.id.cpItCont_Rua);
                TextView cpCidadeItemContatos = (TextView) rowView.findViewById(R.id.cpItCont_Cidade);
                TextView cpCepItemContatos = (TextView) rowView.findViewById(R.id.cpItCont_CEP);

                LinearLayout layLinha = (LinearLayout) rowView.findViewById(R.id.layItCont_Linha);

                LinearLayout layEnderecoContato = (LinearLayout) rowView.findViewById(R.id.layItCont_Endereco);
                // The address block starts hidden and is shown further down only when street, zip
                // or city is non-null.
                layEnderecoContato.setVisibility(rowView.GONE);

                chImportarContatos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Selection changes go to the full list by id. Both methods then rerun the
                        // filter, which rebuilds the adapter so the checkbox and row color follow
                        // the stored flag.
                        if (contacts.get(position).getSelected().equals(false)) {
                            selectContact(contacts.get(position).getId());
                        } else {
                            Log.i("AVISOS", "Desmarcar o contato...");
                            deselectContact(contacts.get(position).getId());
                        }
                    }

                });

                String fullColor = "#1A999999";
                String halfColor = "#0D999999";
                String colorLine = fullColor;
                // Even positions get halfColor and odd ones fullColor, alternating the row
                // shading; a selected row is overridden below.
                if (position%2 == 0) {
                    colorLine = halfColor;
                } else {
                    colorLine = fullColor;
                }

                layLinha.setBackgroundColor(Color.parseColor(colorLine));

                //Se selecionar, cor de linha mais escura:
                if (contacts.get(position).getSelected()) {
                    // Checked only for selected contacts; since rows are inflated anew, no earlier
                    // row's check carries over.
                    chImportarContatos.setChecked(true);
                    layLinha.setBackgroundColor(Color.parseColor("#80999999"));
                }


                //Preencher os campos
                cpNomeItemContatos.setText(capitalizeWords(contacts.get(position).getName()));
                cpFoneItemContatos.setText(contacts.get(position).getPhone());
                cpEmailItemContatos.setText(contacts.get(position).getEmail());

                cpRuaItemContatos.setText(contacts.get(position).getStreet());
                cpCidadeItemContatos.setText(contacts.get(position).getCity());
                cpCepItemContatos.setText(contacts.get(position).getZip());

                if(contacts.get(position).getStreet() != null || contacts.get(position).getZip() != null || contacts.get(position).getCity() != null){
                    layEnderecoContato.setVisibility(rowView.VISIBLE);
                }


                return rowView;
            }//Fim método que insere os dados na linha.

        }



        //Chamar a classe de criar a lista de resultados:
        Contact2Adapter adapter = new Contact2Adapter(this,list);
        listaContatos.setAdapter(adapter);



        listaContatos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long id)
            {
                Contact c = (Contact) adapterView.getItemAtPosition(pos);

            }
        });



        restoreListState(listaContatos);

    }//Fim showContacts



    //Método para Capitalizar os nomes:
    private String capitalizeWords(String str){
        try{
            // Splits on single whitespace characters and rebuilds each word as first letter upper,
            // rest lower, plus a trailing space, so "MARIA SILVA" becomes "Maria Silva ". Two
            // spaces in a row create an empty word whose substring throws, and the catch then
            // returns the text unchanged.
            String[] words = str.split("\\s");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                sb.append(
                        words[i].substring(0, 1).toUpperCase() +
                                words[i].substring(1).toLowerCase());
                sb.append(" ");
            }
            str = sb.toString();
        } catch (Exception ex){ }
        return str;
    }



    private void selectContact(String id)
    {

        // Starts at 1 to count the contact about to be selected: with 20 already selected, qtd
        // reaches 21 and the selection is refused.
        int qtd = 1; //Para somar 1 no valor
        for (int j = 0; j < contacts.size(); j++)
        {
            if(contacts.get(j).getSelected())
            {
                qtd++;
            }
        }

        if (qtd > 20){

            //Atualiza a lista:
            final String filterString = campoPesquisar.getText().toString();
            // Rebuilding the list redraws the just-clicked checkbox from the unchanged flag,
            // clearing its check.
            filterContacts(filterString);

            showMessageDialog("Ultrapassou o limite!", "Você pode selecionar até 20 contatos para ser adicionado por vez.", "Ok!");

        } else{

            for (int i = 0; i < contacts.size(); i++)
            {
                // Contacts are matched by id, the phone row id, because the adapter's positions
                // only index the filtered list.
                if (contacts.get(i).getId().equals(id)) {
                    contacts.get(i).setSelected(true);
                    final String filterString = campoPesquisar.getText().toString();
                    filterContacts(filterString);
                    break;
                }
            }
        }


    }//Fim método para set selected


    private void deselectContact(String id) {

        // Clears the flag on the contact with this id and refreshes; removing a selection needs no
        // limit check.
        for (int i = 0; i < contacts.size(); i++)
        {
            if (contacts.get(i).getId().equals(id))
            {
                contacts.get(i).setSelected(false);
                final String filterString = campoPesquisar.getText().toString();
                filterContacts(filterString);
                break;
            }
        }

    }//Fim método deselect contact




    /**
     * Mutable holder for one phone row, read by ContactFilter, ContactSaver and the adapter. After
     * loading, only selected changes.
     */
    class Contact {
        String id;
        String name;
        String email;
        String city;
        String street;
        String zip;
        String phone;
        /**
         * Boxed and unboxed in if conditions, so it must be set before use; loadPhoneContacts sets
         * it to false for each new contact.
         */
        Boolean selected;

        private Contact() {}

        public String getZip() {
            return zip;
        }

        public Boolean getSelected() {
            return selected;
        }

        public String getCity() {
            return city;
        }

        public String getEmail() {
            return email;
        }

        public String getStreet() {
            return street;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }//Fim Classe Contact




    private void saveListState(ListView lv)
    {
        // Keeps the ListView's own saved state, which includes its scroll position.
        state = lv.onSaveInstanceState();
    }


    private void restoreListState(ListView lv)
    {
        if (state != null)
        {
            lv.onRestoreInstanceState(state);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        //Remover o listener dos clientes:
        if(clientesRef != null){
            // Detaches the Clientes listener so it stops delivering once the screen is gone.
            // clientesRef stays null when ClientesLoader never set it, as on the not-signed-in
            // path.
            clientesRef.removeEventListener(clientesListener);
            Log.i("AVISOS","Destruiu o listener Clientes.");
        }

    }



    //Mensagem de aviso:
    final void showMessageDialog (String titulo, String mensagem, String textoBotao)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background means only the custom layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so the only way out is tapping the OK layout below.
        dialog.setCancelable(false);

        LinearLayout layout = (LinearLayout) dialog.findViewById (R.id.layoutMsgAviso_OK);

        TextView tvCampoTitulo;
        TextView tvCampoMsg;
        TextView tvCampoMsgButton;

        tvCampoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        tvCampoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        tvCampoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tvCampoTitulo.setText(titulo);
        tvCampoMsg.setText(mensagem);
        tvCampoMsgButton.setText(textoBotao);

        layout.setOnClickListener(new View.OnClickListener()
                              {
                                  @Override
                                  public void onClick(View v)
                                  {
                                      dialog.dismiss();
                                  }
                              }
        );
        dialog.show();

    }//Fim mensagem de aviso.

}//Fim
