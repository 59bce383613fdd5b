#!/usr/bin/env python3
"""Android build step for Maven: unpacks the AARs onto the class path, rewrites their resources for Debian's
aapt v1, merges their manifests into the app's, compiles the resources into a resources apk that Robolectric
loads, and generates the app's R plus one R for each library package.
Usage: android.py TARGET_DIR PORT   (Maven's build directory, which holds aars.txt written by dependency:list;
the port of the server replacement, written into the gateway strings)"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP = "com.lorrator.iasmantra"
EXTRA = ["com.dorlera.cashfreesdk"]
COMMITTED_R = {"androidx.cardview": "src/main/java/androidx/cardview/R.java",
               "androidx.lifecycle.runtime": "src/main/java/androidx/lifecycle/runtime/R.java"}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
PORT = sys.argv[2]
WORK = os.path.join(TARGET, "android")
NS = "http://schemas.android.com/apk/res/android"
A = "{%s}" % NS
ET.register_namespace("android", NS)
ET.register_namespace("tools", "http://schemas.android.com/tools")


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit("%s\n%s%s" % (" ".join(cmd[:3]), r.stdout[-4000:], r.stderr[-6000:]))
    return r.stdout


def read_aars():
    aars = []
    for line in open(os.path.join(TARGET, "aars.txt")):
        m = re.search(r"^\s*([^:\s]+):([^:]+):aar:([^:]+):(\w+):(/\S+\.aar)", line)
        if m:
            aars.append((m.group(1) + "_" + m.group(2), m.group(4), m.group(5)))
    return aars


def unpack(aars):
    """Unpacks each AAR once and puts its classes on the main or the test class path."""
    for name, scope, path in aars:
        dest = os.path.join(WORK, "aar", name)
        stamp = os.path.join(dest, ".unpacked")
        if os.path.exists(stamp) and open(stamp).read() == path:
            continue
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(path) as z:
            z.extractall(dest)
        classes = os.path.join(TARGET, "test-classes" if scope == "test" else "classes")
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if not n.startswith("META-INF/") or n.startswith("META-INF/services/"):
                            z.extract(n, classes)
        open(stamp, "w").write(path)


def too_new(folder):
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in folder.split("-")[1:])


def fix_res(src, dest):
    """Copies a library's res folder, rewritten into what aapt v1 takes."""
    shutil.rmtree(dest, ignore_errors=True)
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, f), encoding="utf-8").read()
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dest, folder))
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(dest, folder, f))
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            if folder.startswith("values"):
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr ([^>]*?)\s*format="[^"]*"([^>]*name="android:)', r"<attr \1\2", text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(os.path.join(dest, folder, f), "w", encoding="utf-8").write(text)


def app_res():
    """The app's res without folders newer than the framework aapt knows, the gateway strings on PORT."""
    src, dest = os.path.join(ROOT, "src/main/res"), os.path.join(WORK, "app-res")
    shutil.rmtree(dest, ignore_errors=True)
    if os.path.isdir(src):
        shutil.copytree(src, dest, ignore=lambda d, names: [n for n in names if d == src and too_new(n)])
    else:
        os.makedirs(dest)
    values = os.path.join(dest, "values/strings.xml")
    if os.path.exists(values):
        text = open(values, encoding="utf-8").read().replace("127.0.0.1:8765/", "127.0.0.1:%s/" % PORT)
        open(values, "w", encoding="utf-8").write(text)
    return dest


def lstar_package():
    """A tiny include package named android that declares android:lStar (API 31) with its real id."""
    out = os.path.join(WORK, "lstar.apk")
    if os.path.exists(out):
        return out
    d = os.path.join(WORK, "lstar")
    os.makedirs(os.path.join(d, "res/values"), exist_ok=True)
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="%s" package="android"/>' % NS)
    open(os.path.join(d, "res/values/attrs.xml"), "w").write(
        '<resources><attr name="lStar" format="float"/>'
        '<public type="attr" name="lStar" id="0x01010647"/></resources>')
    run("aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"), "-S", os.path.join(d, "res"),
        "-I", FRAMEWORK, "-F", out)
    return out


def full_name(pkg, name):
    return pkg + name if name.startswith(".") else name if "." in name else pkg + "." + name


def merge_manifests(libs):
    """The app manifest with the libraries' permissions and components, names expanded."""
    tree = ET.parse(os.path.join(ROOT, "src/main/AndroidManifest.xml"))
    root = tree.getroot()
    app = root.find("application")
    perms = {p.get(A + "name") for p in root.findall("uses-permission")}
    comps = {c.get(A + "name"): c for c in app}
    for pkg, manifest in libs:
        text = open(manifest, encoding="utf-8").read().replace("${applicationId}", APP)
        lib = ET.fromstring(text)
        for p in lib.findall("uses-permission"):
            if p.get(A + "name") not in perms:
                perms.add(p.get(A + "name"))
                root.insert(0, p)
        la = lib.find("application")
        for c in [] if la is None else list(la):
            if c.tag in ("activity", "service", "receiver", "provider", "activity-alias"):
                c.set(A + "name", full_name(pkg, c.get(A + "name")))
            name = c.get(A + "name")
            if name and name not in comps:
                comps[name] = c
                app.append(c)
            elif name:  # the same component in several libraries (Firebase's registrars): join its meta-data
                known = {m.get(A + "name") for m in comps[name]}
                comps[name].extend(m for m in c if m.get(A + "name") not in known)
    out = os.path.join(WORK, "AndroidManifest.xml")
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out


def symbols(path):
    """(type, name) -> (java type, value) from an R.txt."""
    table = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def pinned():
    """(type, name) -> id of the committed R classes."""
    pins = {}
    for path in COMMITTED_R.values():
        kind = None
        for line in open(os.path.join(ROOT, path)):
            m = re.search(r"class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"int (\w+) = (0x7f[0-9a-f]{6});", line)
            if m and kind != "styleable":
                pins[(kind, m.group(1))] = m.group(2)
    return pins


def public_xml(r_txt, dest):
    """Pins the committed ids; gives every other type an anchor at a free type id, leaving 0x01 empty."""
    pins = pinned()
    taken = {int(v[4:6], 16) for v in pins.values()}
    kinds = {k for k, _ in pins}
    lines = ['<public type="%s" name="%s" id="%s"/>' % (k, n.replace("_", ".") if k == "style" else n, v)
             for (k, n), v in sorted(pins.items())]
    free = (i for i in range(2, 0x7f) if i not in taken)
    first = {}
    for (kind, name) in symbols(r_txt):
        if kind != "styleable" and kind not in kinds:
            first.setdefault(kind, name)
    for kind, name in sorted(first.items()):
        lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (kind, name, next(free)))
    os.makedirs(os.path.join(dest, "values"), exist_ok=True)
    open(os.path.join(dest, "values/public.xml"), "w").write("<resources>\n%s\n</resources>\n" % "\n".join(lines))


def aapt(manifest, res_dirs, gen, out_apk, symbols_dir, includes):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-J", gen, "--output-text-symbols", symbols_dir, "--extra-packages", ":".join(EXTRA)]
    for inc in includes:
        cmd += ["-I", inc]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src/main/assets")
    if out_apk:
        cmd += ["-F", out_apk] + (["-A", assets] if os.path.isdir(assets) else [])
    r = subprocess.run(cmd, capture_output=True, text=True)
    log = [l for l in (r.stdout + r.stderr).splitlines() if l.strip() and "nothing matches overlay" not in l
           and "ResourceType W" not in l]
    return r.returncode == 0, "\n".join(log)


def library_r(pkg, lib_txt, table, dest):
    """The R of one library package, its symbols holding the app table's final values."""
    kinds = {}
    for line in open(lib_txt):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            kinds.setdefault(parts[1], []).append((parts[0], parts[2]))
    out = ["package %s;" % pkg, "", "public final class R {"]
    for kind, entries in kinds.items():
        out.append("  public static final class %s {" % kind)
        for jtype, name in entries:
            value = table.get((kind, name), (jtype, "{ }" if jtype == "int[]" else "0"))[1]
            out.append("    public static %s %s = %s;" % (jtype, name, value))
        out.append("  }")
    out.append("}")
    path = os.path.join(dest, pkg.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out) + "\n")


def main():
    os.makedirs(WORK, exist_ok=True)
    aars = read_aars()
    unpack(aars)
    libs, res_dirs = [], []
    for name, scope, _ in aars:
        d = os.path.join(WORK, "aar", name)
        manifest = os.path.join(d, "AndroidManifest.xml")
        pkg = ET.parse(manifest).getroot().get("package")
        libs.append((pkg, manifest))
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            fixed = os.path.join(d, "res-fixed")
            stamp = os.path.join(d, ".fixed")
            if not os.path.exists(stamp):
                fix_res(os.path.join(d, "res"), fixed)
                open(stamp, "w").close()
            res_dirs.append(fixed)
    manifest = merge_manifests(libs)
    includes = [FRAMEWORK, lstar_package()]
    app = app_res()
    pin = os.path.join(WORK, "pin-res")
    gen = os.path.join(TARGET, "generated-sources/r")
    apk = os.path.join(WORK, "resources.ap_")
    ok = False
    if os.path.exists(os.path.join(pin, "values/public.xml")):
        ok, log = aapt(manifest, [pin, app] + res_dirs, gen, apk, WORK, includes)
    if not ok:
        first, log = aapt(manifest, [app] + res_dirs, gen, None, os.path.join(WORK, "pass1"), includes)
        if not first:
            sys.exit("aapt failed:\n" + log[-8000:])
        public_xml(os.path.join(WORK, "pass1/R.txt"), pin)
        ok, log = aapt(manifest, [pin, app] + res_dirs, gen, apk, WORK, includes)
        if not ok:
            sys.exit("aapt failed:\n" + log[-8000:])
    table = symbols(os.path.join(WORK, "R.txt"))
    for (kind, name), value in pinned().items():
        if table.get((kind, name), (None, None))[1] != value:
            sys.exit("pinned id lost: %s/%s should be %s, is %s" % (kind, name, value, table.get((kind, name))))
    done = {APP} | set(EXTRA) | set(COMMITTED_R)
    for name, _, _ in aars:
        d = os.path.join(WORK, "aar", name)
        pkg = ET.parse(os.path.join(d, "AndroidManifest.xml")).getroot().get("package")
        if pkg not in done and os.path.exists(os.path.join(d, "R.txt")) and os.path.getsize(os.path.join(d, "R.txt")):
            done.add(pkg)
            library_r(pkg, os.path.join(d, "R.txt"), table, gen)
    config = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n" % (apk, manifest, APP))
    os.makedirs(os.path.join(TARGET, "native"), exist_ok=True)


main()
